package brasaria.android.channels.Info;

/**
 * PackageName and ClassName must match the package and class name of Brasaria_Jpourpalm_Charging in
 * this channel.
 */
public class Brasaria_Channels_Info {
	private static final String PackageName = "brasaria.android.channels.Jpourpalm";
	private static final String ClassName = "Brasaria_Jpourpalm_Charging";
	public static final String CHANNELS_VER = "10534.002";
	public static final String Other_VER = "V1.0.0";

	
	public String getPackageName(){
		return PackageName;
	}
	public String getClassName(){
		return ClassName;
	}
	public String getChannelsVer(){
		return CHANNELS_VER;
	}
}
