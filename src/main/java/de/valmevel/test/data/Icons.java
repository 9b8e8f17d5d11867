/*
 * Holds the resource paths of the icon images as string constants, each one relative to the root
 * of the jar's class path, so other code can load an image by its path without repeating the
 * literal. Most actions come as a BIG and a SMALL pair whose file names end in _big.png and
 * _small.png. The logo entries stand alone and have no size variant. The class has only these
 * constants, with no methods and no other state.
 */
package de.valmevel.test.data;

/**
 * Some static strings with the location of the library icons in the jar file, starting at the root.
 *
 */
public class Icons {

    /**
     * These paths have no leading slash, so they name the jar root only when looked up through a
     * ClassLoader. Passed to Class.getResource, they would instead be resolved relative to that
     * class's package.
     */
    public static final String ACCEPT_SMALL = "icons/accept_small.png";
    public static final String ACCEPT_BIG = "icons/accept_big.png";

    public static final String DELETE_SMALL = "icons/delete_small.png";
    public static final String DELETE_BIG = "icons/delete_big.png";

    public static final String HELP_BIG = "icons/help_big.png";
    public static final String HELP_SMALL = "icons/help_small.png";

    public static final String PRINT_BIG = "icons/print_big.png";
    public static final String PRINT_SMALL = "icons/print_small.png";

    public static final String PDF_SMALL = "icons/pdf_small.png";
    public static final String PDF_BIG = "icons/pdf_big.png";

    public static final String COPY_BIG = "icons/copy_big.png";
    public static final String COPY_SMALL = "icons/copy_small.png";

    public static final String CALCULATOR_BIG = "icons/calculator_big.png";
    public static final String CALCULATOR_SMALL = "icons/calculator_small.png";

    public static final String SAVE_BIG = "icons/save_big.png";
    public static final String SAVE_SMALL = "icons/save_small.png";

    public static final String OPEN_BIG = "icons/open_big.png";
    public static final String OPEN_SMALL = "icons/open_small.png";

    public static final String PROFILE_SMALL = "icons/profile_small.png";
    public static final String PROFILE_BIG = "icons/profile_big.png";

    public static final String NEW_SMALL = "icons/new_small.png";
    public static final String NEW_BIG = "icons/new_big.png";

    public static final String DISPLAY_SMALL = "icons/display_small.png";
    public static final String DISPLAY_BIG = "icons/display_big.png";

    public static final String UPDATE_SMALL = "icons/update_small.png";
    public static final String UPDATE_BIG = "icons/update_big.png";

    public static final String LEAVE_SMALL = "icons/leave_small.png";
    public static final String LEAVE_BIG = "icons/leave_big.png";

    public static final String SETTINGS_SMALL = "icons/settings_small.png";
    public static final String SETTINGS_BIG = "icons/settings_big.png";

    /**
     * LOGO and CUSTOMER_LOGO have no BIG or SMALL counterpart.
     */
    public static final String LOGO = "icons/logo.png";
    public static final String CUSTOMER_LOGO = "icons/customer_logo.png";
    /**
     * This is the only path with a .jpg extension, so the file must keep that extension for the
     * literal to match.
     */
    public static final String VALMEVEL_LOGO = "icons/valmevel.jpg";
    public static final String EDIT_BIG = "icons/edit_big.png";
    public static final String EDIT_SMALL = "icons/edit_small.png";

    public static final String NEXT_BIG = "icons/next_big.png";
    public static final String NEXT_SMALL = "icons/next_small.png";
    public static final String BACK_BIG = "icons/back_big.png";
    public static final String BACK_SMALL = "icons/back_small.png";
    
    public static final String BEGIN_BIG = "icons/begin_big.png";
    public static final String BEGIN_SMALL = "icons/begin_small.png";
    public static final String END_BIG = "icons/end_big.png";
    public static final String END_SMALL = "icons/end_small.png";
    
    /**
     * The file names drop the underscore that the constant names have (zoomin and zoomout), so
     * renaming the files must follow these literals and not the constant names.
     */
    public static final String ZOOM_IN_BIG = "icons/zoomin_big.png";
    public static final String ZOOM_IN_SMALL = "icons/zoomin_small.png";
    
    public static final String ZOOM_OUT_BIG = "icons/zoomout_big.png";
    public static final String ZOOM_OUT_SMALL = "icons/zoomout_small.png";
    
    public static final String BACKUP_SMALL = "icons/backup_small.png";
    public static final String BACKUP_BIG = "icons/backup_big.png";
    
    public static final String RESTORE_SMALL = "icons/restore_small.png";
    public static final String RESTORE_BIG = "icons/restore_big.png";
    
    public static final String STATISTICS_SMALL = "icons/statistics_small.png";
    public static final String STATISTICS_BIG = "icons/statistics_big.png";
    
    
    
}
