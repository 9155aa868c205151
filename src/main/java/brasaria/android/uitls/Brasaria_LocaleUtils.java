package brasaria.android.uitls;

/** Only its name is used, as a log tag. */
public class Brasaria_LocaleUtils {
}
