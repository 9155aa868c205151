/*
 * Holds a permission name as a string constant for other code.
 */
package jp.talveren.onepunch.g;

public final class Manifest {
    
    public final static class permission {
        public static final String XGPUSH_RECEIVE = "brasaria_package_name.permission.XGPUSH_RECEIVE";
    }
}
