/*
 * Gives Java names to Android string resource ids so other classes can pass them to getString and
 * similar calls. The first block holds fixed int literals. The second block copies each value from
 * a field of the generated R.string class, so those values follow whatever ids the current
 * resource build assigns. MapApplication.onCreate reads two of the literals: one becomes the
 * visible name of the payment notification channel and the other the Adjust app token. The class
 * declares only static fields and holds no instance state.
 */
package com.lanrelia.geoobjectmap;

/**
 * 문자열 리소스 ID 상수 클래스
 */
public abstract class ResourceIds2 {
    /**
     * Literal values are compile-time constants, so the Java compiler copies the number into every
     * class that reads the field. Changing a value here reaches other classes only after they are
     * recompiled. Each literal must equal the id the resource compiler gives the intended string.
     * Resources.getString with an id that names no resource throws Resources.NotFoundException.
     */
    public static final int STRING_7F100099 = 2131820697;
    public static final int STRING_7F1000FC = 2131820796;
    public static final int STRING_7F1001C0 = 2131820992;
    public static final int STRING_7F10024D = 2131821133;
    public static final int STRING_7F10009A = 2131820698;
    public static final int STRING_7F1000FD = 2131820797;
    public static final int STRING_7F1001C1 = 2131820993;
    public static final int STRING_7F10024E = 2131821134;
    public static final int STRING_7F1000A4 = 2131820708;
    public static final int STRING_7F100100 = 2131820800;
    /**
     * MapApplication.onCreate passes this id to getString on Android O and later. The resulting
     * text becomes the visible name of the channel whose id is the fixed string
     * Payment_Notification. onCreate runs this on every process start; calling
     * createNotificationChannel again with an existing channel id does not add a second channel.
     */
    public static final int PAYMENT_NOTIFICATION_CHANNEL_NAME = 2131820994;
    public static final int STRING_7F10024F = 2131821135;
    public static final int STRING_7F1000A6 = 2131820710;
    public static final int STRING_7F100101 = 2131820801;
    public static final int STRING_7F1001C4 = 2131820996;
    public static final int STRING_7F100251 = 2131821137;
    public static final int STRING_7F1000A7 = 2131820711;
    public static final int STRING_7F100102 = 2131820802;
    public static final int STRING_7F1001C5 = 2131820997;
    public static final int STRING_7F100252 = 2131821138;
    /**
     * Treat the number, not the STRING_ name, as the identity of each resource. To learn which
     * text a literal stands for, look its id up in the built resource table.
     */
    public static final int STRING_7F1000BA = 2131820730;
    public static final int STRING_7F100103 = 2131820803;
    public static final int STRING_7F1001C9 = 2131821001;
    public static final int STRING_7F100254 = 2131821140;
    public static final int STRING_7F1000BB = 2131820731;
    public static final int STRING_7F100104 = 2131820804;
    public static final int STRING_7F1001CA = 2131821002;
    public static final int STRING_7F100257 = 2131821143;
    public static final int STRING_7F1000BC = 2131820732;
    public static final int STRING_7F100105 = 2131820805;
    public static final int STRING_7F1001CB = 2131821003;
    public static final int STRING_7F100258 = 2131821144;
    public static final int STRING_7F1000BD = 2131820733;
    public static final int STRING_7F100106 = 2131820806;
    public static final int STRING_7F1001CC = 2131821004;
    public static final int STRING_7F10025B = 2131821147;
    public static final int STRING_7F1000BE = 2131820734;
    public static final int STRING_7F100108 = 2131820808;
    public static final int STRING_7F1001D5 = 2131821013;
    public static final int STRING_7F1002F4 = 2131821300;
    public static final int STRING_7F1000C6 = 2131820742;
    public static final int STRING_7F10010B = 2131820811;
    public static final int STRING_7F1001DD = 2131821021;
    public static final int STRING_7F1002F5 = 2131821301;
    public static final int STRING_7F1000D0 = 2131820752;
    public static final int STRING_7F10010D = 2131820813;
    public static final int STRING_7F1001DE = 2131821022;
    public static final int STRING_7F1002F6 = 2131821302;
    public static final int STRING_7F1000D1 = 2131820753;
    public static final int STRING_7F100117 = 2131820823;
    public static final int STRING_7F1001E5 = 2131821029;
    public static final int STRING_7F1002F7 = 2131821303;
    /**
     * Order in this list has no effect: these static final literals do not depend on each other at
     * initialization, so lines can be moved or grouped without changing any value.
     */
    public static final int STRING_7F1000D3 = 2131820755;
    public static final int STRING_7F100118 = 2131820824;
    public static final int STRING_7F1001E6 = 2131821030;
    public static final int STRING_7F1002F8 = 2131821304;
    public static final int STRING_7F1000D5 = 2131820757;
    public static final int STRING_7F10011F = 2131820831;
    public static final int STRING_7F1001E7 = 2131821031;
    public static final int STRING_7F1002FA = 2131821306;
    public static final int STRING_7F1000D6 = 2131820758;
    public static final int STRING_7F100120 = 2131820832;
    public static final int STRING_7F1001E8 = 2131821032;
    public static final int STRING_7F1002FE = 2131821310;
    public static final int STRING_7F1000D7 = 2131820759;
    public static final int STRING_7F100124 = 2131820836;
    public static final int STRING_7F1001EB = 2131821035;
    public static final int STRING_7F100307 = 2131821319;
    public static final int STRING_7F1000D8 = 2131820760;
    public static final int STRING_7F100127 = 2131820839;
    public static final int STRING_7F1001EC = 2131821036;
    public static final int STRING_7F100308 = 2131821320;
    public static final int STRING_7F1000D9 = 2131820761;
    public static final int STRING_7F10012B = 2131820843;
    public static final int STRING_7F1001ED = 2131821037;
    public static final int STRING_7F100309 = 2131821321;
    public static final int STRING_7F1000DA = 2131820762;
    public static final int STRING_7F10012C = 2131820844;
    public static final int STRING_7F1001EE = 2131821038;
    public static final int STRING_7F10030B = 2131821323;
    public static final int STRING_7F1000DB = 2131820763;
    public static final int STRING_7F10012D = 2131820845;
    public static final int STRING_7F1001EF = 2131821039;
    public static final int STRING_7F10030C = 2131821324;
    public static final int STRING_7F1000DC = 2131820764;
    public static final int STRING_7F100135 = 2131820853;
    public static final int STRING_7F1001F2 = 2131821042;
    public static final int STRING_7F1000DD = 2131820765;
    public static final int STRING_7F100136 = 2131820854;
    public static final int STRING_7F1001F3 = 2131821043;
    public static final int STRING_7F1000DE = 2131820766;
    public static final int STRING_7F100137 = 2131820855;
    public static final int STRING_7F1001F5 = 2131821045;
    public static final int STRING_7F1000DF = 2131820767;
    public static final int STRING_7F10013A = 2131820858;
    public static final int STRING_7F1001F6 = 2131821046;
    public static final int STRING_7F1000E0 = 2131820768;
    public static final int STRING_7F10013B = 2131820859;
    public static final int STRING_7F1001F9 = 2131821049;
    /**
     * Order here follows no numeric rule; for example, this line's 2131820544 sits between
     * 2131821049 and 2131820769. Check a new literal against the resource table rather than
     * against its neighbours.
     */
    public static final int STRING_7F100000 = 2131820544;
    public static final int STRING_7F1000E1 = 2131820769;
    public static final int STRING_7F10013C = 2131820860;
    public static final int STRING_7F100200 = 2131821056;
    public static final int STRING_7F100001 = 2131820545;
    public static final int STRING_7F1000E2 = 2131820770;
    public static final int STRING_7F10013D = 2131820861;
    public static final int STRING_7F100205 = 2131821061;
    public static final int STRING_7F100002 = 2131820546;
    public static final int STRING_7F1000E3 = 2131820771;
    public static final int STRING_7F100140 = 2131820864;
    public static final int STRING_7F100206 = 2131821062;
    public static final int STRING_7F10001F = 2131820575;
    public static final int STRING_7F1000E4 = 2131820772;
    public static final int STRING_7F100141 = 2131820865;
    public static final int STRING_7F100208 = 2131821064;
    public static final int STRING_7F100020 = 2131820576;
    public static final int STRING_7F1000E5 = 2131820773;
    public static final int STRING_7F100145 = 2131820869;
    public static final int STRING_7F10020F = 2131821071;
    public static final int STRING_7F100022 = 2131820578;
    public static final int STRING_7F1000E6 = 2131820774;
    public static final int STRING_7F100147 = 2131820871;
    public static final int STRING_7F100210 = 2131821072;
    public static final int STRING_7F100023 = 2131820579;
    public static final int STRING_7F1000E7 = 2131820775;
    public static final int STRING_7F100148 = 2131820872;
    public static final int STRING_7F100211 = 2131821073;
    public static final int STRING_7F10002A = 2131820586;
    public static final int STRING_7F1000E8 = 2131820776;
    public static final int STRING_7F10014A = 2131820874;
    public static final int STRING_7F100214 = 2131821076;
    public static final int STRING_7F10002B = 2131820587;
    public static final int STRING_7F1000E9 = 2131820777;
    public static final int STRING_7F10014B = 2131820875;
    public static final int STRING_7F100216 = 2131821078;
    public static final int STRING_7F10002C = 2131820588;
    public static final int STRING_7F1000EA = 2131820778;
    public static final int STRING_7F100151 = 2131820881;
    public static final int STRING_7F100223 = 2131821091;
    public static final int STRING_7F10002F = 2131820591;
    public static final int STRING_7F1000EB = 2131820779;
    public static final int STRING_7F100154 = 2131820884;
    public static final int STRING_7F100224 = 2131821092;
    public static final int STRING_7F100030 = 2131820592;
    public static final int STRING_7F1000EC = 2131820780;
    public static final int STRING_7F100155 = 2131820885;
    public static final int STRING_7F100225 = 2131821093;
    /**
     * MapApplication.onCreate resolves this id with getString on every process start. It passes
     * the text to AdjustConfig with the production environment before calling Adjust.onCreate. If
     * the id resolved to some other string, the SDK would be set up with that text instead, so the
     * value must keep pointing at the token resource.
     */
    public static final int ADJUST_APP_TOKEN = 2131820593;
    public static final int STRING_7F1000ED = 2131820781;
    public static final int STRING_7F100158 = 2131820888;
    public static final int STRING_7F100228 = 2131821096;
    public static final int STRING_7F100032 = 2131820594;
    public static final int STRING_7F1000EE = 2131820782;
    public static final int STRING_7F100159 = 2131820889;
    public static final int STRING_7F100229 = 2131821097;
    public static final int STRING_7F100033 = 2131820595;
    public static final int STRING_7F1000EF = 2131820783;
    public static final int STRING_7F10015D = 2131820893;
    public static final int STRING_7F10022A = 2131821098;
    public static final int STRING_7F100034 = 2131820596;
    public static final int STRING_7F1000F0 = 2131820784;
    public static final int STRING_7F10015E = 2131820894;
    public static final int STRING_7F10022B = 2131821099;
    public static final int STRING_7F100035 = 2131820597;
    public static final int STRING_7F1000F1 = 2131820785;
    public static final int STRING_7F10015F = 2131820895;
    public static final int STRING_7F10022C = 2131821100;
    public static final int STRING_7F100036 = 2131820598;
    public static final int STRING_7F1000F2 = 2131820786;
    public static final int STRING_7F100168 = 2131820904;
    public static final int STRING_7F10022D = 2131821101;
    public static final int STRING_7F100038 = 2131820600;
    public static final int STRING_7F1000F4 = 2131820788;
    public static final int STRING_7F100169 = 2131820905;
    public static final int STRING_7F10022E = 2131821102;
    public static final int STRING_7F100039 = 2131820601;
    public static final int STRING_7F1000F5 = 2131820789;
    public static final int STRING_7F1001AC = 2131820972;
    public static final int STRING_7F100230 = 2131821104;
    public static final int STRING_7F10003A = 2131820602;
    public static final int STRING_7F1000F6 = 2131820790;
    public static final int STRING_7F1001AE = 2131820974;
    public static final int STRING_7F10023C = 2131821116;
    public static final int STRING_7F100071 = 2131820657;
    public static final int STRING_7F1000F7 = 2131820791;
    public static final int STRING_7F1001B6 = 2131820982;
    public static final int STRING_7F100246 = 2131821126;
    public static final int STRING_7F100072 = 2131820658;
    public static final int STRING_7F1000F8 = 2131820792;
    public static final int STRING_7F1001B7 = 2131820983;
    public static final int STRING_7F100249 = 2131821129;
    public static final int STRING_7F100073 = 2131820659;
    public static final int STRING_7F1000F9 = 2131820793;
    public static final int STRING_7F1001B9 = 2131820985;
    public static final int STRING_7F10024A = 2131821130;
    public static final int STRING_7F100076 = 2131820662;
    public static final int STRING_7F1000FA = 2131820794;
    public static final int STRING_7F1001BA = 2131820986;
    public static final int STRING_7F10024B = 2131821131;
    public static final int STRING_7F100087 = 2131820679;
    public static final int STRING_7F1000FB = 2131820795;
    public static final int STRING_7F1001BC = 2131820988;
    /**
     * The literal block ends here. The fields below take their values from R.string when
     * ResourceIds2 is initialized, or at compile time if the R fields are constants themselves.
     */
    public static final int STRING_7F10024C = 2131821132;

    // Names that the screens read, each pointing at its generated string resource.
    public static final int serverUrl = R.string.serverUrl;
    /**
     * Every alias in this block except productIdOfDisableAdsOption has the same name as its
     * R.string field, so a search for either name finds both ends. Unlike the literals above, an
     * alias cannot fall out of step with the ids of the current build.
     */
    public static final int appName = R.string.appName;
    /**
     * Even URL and path pieces are plain ints. Callers must resolve them with getString before
     * joining them into an address, because concatenating the int itself yields its decimal
     * digits.
     */
    public static final int apiPath = R.string.apiPath;
    public static final int apiVersion = R.string.apiVersion;
    public static final int feedPath = R.string.feedPath;
    public static final int feedVersion = R.string.feedVersion;
    public static final int feedItemPath = R.string.feedItemPath;
    // ranking, timeline
    public static final int rankingTitle = R.string.rankingTitle;
    /**
     * These two point at R.string fields that are separate from progress_dialog_text and
     * progress_dialog_button_text further down. Editing one resource's text leaves its look-alike
     * unchanged.
     */
    public static final int progressDownloadingMessage = R.string.progressDownloadingMessage;
    public static final int progressCancelButton = R.string.progressCancelButton;
    public static final int geoObjectNotFound = R.string.geoObjectNotFound;
    public static final int downloadFailed = R.string.downloadFailed;
    /**
     * connectionFailed, msg_connection_failed and errCommunication each point at a different
     * R.string field. Use the one the screen being changed already reads, or its wording will
     * differ from its neighbours.
     */
    public static final int connectionFailed = R.string.connectionFailed;
    public static final int rankFormat = R.string.rankFormat;
    public static final int msg_operation_failed = R.string.msg_operation_failed;
    /**
     * The field holds the resource id, not the ad unit text; the unit text is obtained with
     * getString. The same holds for the other ad ids below.
     */
    public static final int admob_ad_unit_id = R.string.admob_ad_unit_id;
    public static final int progress_dialog_text = R.string.progress_dialog_text;
    public static final int progress_dialog_button_text = R.string.progress_dialog_button_text;
    public static final int clip_copy_dialog_title = R.string.clip_copy_dialog_title;
    /**
     * msg_system_maintenance, errorServerMaintenance and errServerMaintenance are three separate
     * resources, so a new maintenance message has to be written into each one that is used.
     */
    public static final int msg_system_maintenance = R.string.msg_system_maintenance;
    public static final int msg_geo_object_not_found = R.string.msg_geo_object_not_found;
    public static final int msg_geo_object_download_failed = R.string.msg_geo_object_download_failed;
    public static final int msg_connection_failed = R.string.msg_connection_failed;
    public static final int msg_interrupted = R.string.msg_interrupted;
    public static final int msg_comment_reported = R.string.msg_comment_reported;
    public static final int msg_comment_report_failed = R.string.msg_comment_report_failed;
    /**
     * Because these fields are ints, TextView.setText(int) and Toast.makeText(Context, int, int)
     * resolve them as resource ids. String.valueOf or string concatenation would show the number
     * instead.
     */
    public static final int durationLabel = R.string.durationLabel;
    public static final int eulaAssetFilePath = R.string.eulaAssetFilePath;
    public static final int eulaViewModeButtonLabel = R.string.eulaViewModeButtonLabel;
    public static final int eulaConfirmButtonLabel = R.string.eulaConfirmButtonLabel;
    public static final int eulaDialogTitle = R.string.eulaDialogTitle;
    /**
     * These three names are used exactly as their R.string fields are named.
     */
    public static final int resLowerJ2 = R.string.resLowerJ2;
    public static final int resLowerY1 = R.string.resLowerY1;
    public static final int resJ1 = R.string.resJ1;
    public static final int adSelectorSetting = R.string.adSelectorSetting;
    public static final int textAssetName = R.string.textAssetName;
    public static final int textDialogTitle = R.string.textDialogTitle;
    public static final int positiveButtonText = R.string.positiveButtonText;
    public static final int cancel = R.string.cancel;
    public static final int copyToClipboard = R.string.copyToClipboard;
    /**
     * This is a separate resource from msg_geo_object_download_failed and downloadFailed even
     * though all three are failure messages.
     */
    public static final int msg_comment_download_failed = R.string.msg_comment_download_failed;
    public static final int reportCommentConfirm = R.string.reportCommentConfirm;
    public static final int reportCommentMessage = R.string.reportCommentMessage;
    public static final int reportCommentTitle = R.string.reportCommentTitle;
    /**
     * The four time-range strings point at four separate R.string fields; each resolves
     * independently of the others.
     */
    public static final int addTimeRange2 = R.string.addTimeRange2;
    public static final int timeNotSet = R.string.timeNotSet;
    public static final int timeClearedToast = R.string.timeClearedToast;
    public static final int timeRangeIncomplete = R.string.timeRangeIncomplete;
    // billing: the ad-free subscription's product id, the same resource as the purchase screen's
    public static final int productIdOfDisableAdsOption = R.string.sku_id_disable_ads_subscription;

    // Ad placements and the ad choice
    public static final int admobOnlyUnitId = R.string.admobOnlyUnitId;
    /**
     * These ad placement identifiers are string resources, read as text through getString, and are
     * not layout or view ids.
     */
    public static final int admobRectUnitId = R.string.admobRectUnitId;
    public static final int admobSpUnitId = R.string.admobSpUnitId;
    public static final int adgRectLocationId = R.string.adgRectLocationId;
    public static final int adgSpLocationId = R.string.adgSpLocationId;
    
    // accounts (accounts area)
    public static final int errorGeneral = R.string.errorGeneral;
    /**
     * errorInsufficientInput, errorInsufficientInputParameters and errInsufficientParameters are
     * three distinct resources, and each can carry different text.
     */
    public static final int errorInsufficientInput = R.string.errorInsufficientInput;
    public static final int titleConfirmationEmailSent = R.string.titleConfirmationEmailSent;
    public static final int messageConfirmationEmailSent = R.string.messageConfirmationEmailSent;
    public static final int errorServerMaintenance = R.string.errorServerMaintenance;
    public static final int errorAppUpdateRequired = R.string.errorAppUpdateRequired;
    public static final int errorInvalidEmailAddress = R.string.errorInvalidEmailAddress;
    /**
     * errorWrongEmailOrPassword and errorWrongEmailAddressOrPassword are separate fields; changing
     * one resource's text leaves the other as it was.
     */
    public static final int errorWrongEmailOrPassword = R.string.errorWrongEmailOrPassword;
    public static final int errorEmailAlreadyRegistered = R.string.errorEmailAlreadyRegistered;
    public static final int errorAccountNotConfirmed = R.string.errorAccountNotConfirmed;
    /**
     * toastCanceled, canceledMessage and msgCanceled each resolve to their own resource.
     */
    public static final int toastCanceled = R.string.toastCanceled;
    public static final int errorUploadFailed = R.string.errorUploadFailed;
    /**
     * titlePasswordChangeEmailSent and passwordResetEmailSentTitle are separate resources, as are
     * their message counterparts below.
     */
    public static final int titlePasswordChangeEmailSent = R.string.titlePasswordChangeEmailSent;
    public static final int messagePasswordChangeEmailSent = R.string.messagePasswordChangeEmailSent;
    public static final int errorAccountNotAvailable = R.string.errorAccountNotAvailable;
    public static final int titleAccountDeleted = R.string.titleAccountDeleted;
    public static final int messageAccountDeleted = R.string.messageAccountDeleted;
    public static final int toastLoggedOut = R.string.toastLoggedOut;
    /**
     * titleError and errorDialogTitle point at different R.string fields, so two dialogs that use
     * them can show different titles.
     */
    public static final int titleError = R.string.titleError;
    public static final int messageInvalidAccessToken = R.string.messageInvalidAccessToken;
    public static final int messageAccountNotFound = R.string.messageAccountNotFound;
    /**
     * progressMessage and msgProcessing are separate resources for progress text.
     */
    public static final int progressMessage = R.string.progressMessage;
    public static final int promptInputPassword = R.string.promptInputPassword;
    public static final int titleConfirmChangePassword = R.string.titleConfirmChangePassword;
    public static final int messageConfirmChangePassword = R.string.messageConfirmChangePassword;
    public static final int titleConfirmDeleteAccount = R.string.titleConfirmDeleteAccount;
    public static final int messageConfirmDeleteAccount = R.string.messageConfirmDeleteAccount;
    public static final int promptInputNewEmailAddress = R.string.promptInputNewEmailAddress;
    public static final int loginSucceededMessage = R.string.loginSucceededMessage;
    public static final int errorInvalidAccess = R.string.errorInvalidAccess;
    public static final int errorInsufficientInputParameters = R.string.errorInsufficientInputParameters;
    public static final int errorWrongEmailAddressOrPassword = R.string.errorWrongEmailAddressOrPassword;
    public static final int canceledMessage = R.string.canceledMessage;
    public static final int passwordResetEmailSentTitle = R.string.passwordResetEmailSentTitle;
    public static final int passwordResetEmailSentMessage = R.string.passwordResetEmailSentMessage;
    public static final int errorEmailAddressNotRegistered = R.string.errorEmailAddressNotRegistered;
    public static final int errorDialogTitle = R.string.errorDialogTitle;
    public static final int passwordResetEmailAddressPrompt = R.string.passwordResetEmailAddressPrompt;
    public static final int msgProcessing = R.string.msgProcessing;
    /**
     * Only the message texts live here; whatever length or character rule triggers them is checked
     * by the code that shows them.
     */
    public static final int errPasswordTooShort = R.string.errPasswordTooShort;
    public static final int errPasswordInvalidChars = R.string.errPasswordInvalidChars;
    public static final int titleRegistrationComplete = R.string.titleRegistrationComplete;
    public static final int msgRegistrationComplete = R.string.msgRegistrationComplete;
    /**
     * errServerMaintenance, errAppUpdateRequired, errInvalidEmailAddress and
     * errEmailAlreadyRegistered each have an error-prefixed twin above that points at a different
     * R.string field.
     */
    public static final int errServerMaintenance = R.string.errServerMaintenance;
    public static final int errCommunication = R.string.errCommunication;
    public static final int errAppUpdateRequired = R.string.errAppUpdateRequired;
    public static final int errInsufficientParameters = R.string.errInsufficientParameters;
    public static final int errInvalidEmailAddress = R.string.errInvalidEmailAddress;
    public static final int errEmailAlreadyRegistered = R.string.errEmailAlreadyRegistered;
    public static final int msgCanceled = R.string.msgCanceled;
    /**
     * errUpload and errorUploadFailed are two separate resources; renaming or removing either one
     * breaks only the callers that reference that particular field.
     */
    public static final int errUpload = R.string.errUpload;
}
