/*
 * Holds constant string keys for share, QR-code and upload parameters, numeric result codes, API
 * name strings and version strings. The nested AssiFunc class groups numeric function ids and maps
 * each one to a display label.
 */
package com.lanvelor.specialapi;

public class SpecialApi4399 {

	/**
	 * Each key is identified by its string value, so changing a value changes the key every caller
	 * has to use.
	 */
	public static final String PARAM_KEY_QRC_URL							= "4399_param_qrc_url";
	public static final String PARAM_KEY_SHARE_ITEM_TITLE 					= "4399_param_share_item_title";
	public static final String PARAM_KEY_SHARE_ITEM_DESC 					= "4399_param_share_item_desc";
	public static final String PARAM_KEY_SHARE_ITEM_LINK					= "4399_param_share_item_link";
	public static final String PARAM_KEY_SHARE_ITEM_IMAGE_PATH 				= "4399_param_share_item_image_path";
	public static final String PARAM_KEY_SHARE_ITEM_IS_ADD_PARMS 			= "4399_param_share_item_is_add_params";
	public static final String PARAM_KEY_SHARE_TYPE 						= "4399_param_share_type";
	public static final String PARAM_KEY_UPLOAD_PICTURE 					= "4399_param_upload_picture";
	public static final String PARAM_KEY_UPLOAD_IS_SHRINK 					= "4399_param_upload_is_shrink";
	
	/**
	 * Callback status values are 0 failed, 1 succeeded, 2 cancelled and 3 still loading.
	 */
	public static final int CODE_CANCLE						= 2;
	public static final int CODE_SUCCEED					= 1;
	public static final int CODE_FAILED						= 0;
	public static final int CODE_LOADING					= 3;
	
	/**
	 * These reuse the numbers of CODE_FAILED and CODE_SUCCEED, so a code alone does not tell which
	 * family of result it belongs to.
	 */
	public static final int CODE_4399_GET_ASSI_SUPPORT_LIST_SUCCEED = 1;
	public static final int CODE_4399_GET_ASSI_SUPPORT_LIST_FAILED = 0;
	
	/**
	 * Keys for upload progress (total and current) and for the list of assistant functions.
	 */
	public static final String KEY_UPLOAD_LOADING_TOTAL_FUNCS      = "4399_api_upload_loading_total_funcs";
	public static final String KEY_UPLOAD_LOADING_CURRENT_FUNCS    = "4399_api_upload_loading_current_funcs";
	public static final String KEY_ASSI_FUNCS                      = "4399_api_assi_funcs";

	/**
	 * Identifiers for each API call; the string values, not the constant names, are what tell the
	 * calls apart.
	 */
	public static final String API_4399Share 								= "4399Share";
	public static final String API_4399UploadPictureFunc					= "4399UploadPictureFunc";
	public static final String API_4399LoginByQRCodeFunc					= "4399LoginByQRCodeFunc";
	public static final String API_4399ConfirmQRCodeLoginFunc				= "4399ConfirmQRCodeLoginFunc";
	public static final String API_4399SenselessAccountSetFunc				=  "4399SenselessAccountSetFunc";
	public static final String API_4399CheckAssiSupportFunc					= "4399CheckAssiFupportFunc";
	public static final String API_4399AssiSupportFunc 						= "4399AssiSupportFunc";

	public static final String Ssjj_SDK_API_VERSION      = "3.7.13.0";
	public static final String Ssjj_ASSI_API_VERSION     = "3.7.6.0";
	
	/**
	 * Ids are grouped by thousands: 1xxx share, 2xxx display, 3xxx web pages, 4xxx menu and 5xxx
	 * society.
	 */
	public static class AssiFunc {
		
		public static final int SHARE_GAME  = 1001;
		public static final int SHARE_IMG   = 1002;
		
		public static final int NOTICE      = 2001;
		public static final int SHOW_PIC    = 2002;
		public static final int SHOW_OCS    = 2003;
		
		public static final int WEB_USER    = 3001;
		public static final int WEB_BBS     = 3002;
		public static final int WEB_CHARGE  = 3003;
		public static final int WEB_HOME    = 3004;
		public static final int WEB_ACTIVITY = 3005;
		public static final int WEB_GIFT    = 3006;
		
		public static final int MENU_HIDE   = 4001;
		
		public static final int SHOW_SOCIETY   = 5001;
		public static String getNameById(int assiId) {
		 // Fallback label, returned for any id not matched below, for example 0 or 9999.
		 String name = "新东西?";
		 // Each of the thirteen cases assigns a fixed label and breaks; a new id constant needs
		 // its own case here or it gets the fallback label.
		 switch (assiId) {
			case SHARE_GAME:
				name = "分享游戏";
				break;
			case SHARE_IMG:
				name = "分享图片";
				break;
			case NOTICE:
				name = "通知";
				break;
			case SHOW_PIC:
				name = "图片";
				break;
			case SHOW_OCS:
				name = "客服";
				break;
			case WEB_USER:
				name = "个人中心";
				break;
			case WEB_BBS:
				name = "论坛";
				break;
			case WEB_CHARGE:
				name = "充值";
				break;
			case WEB_HOME:
				name = "官网";
				break;
			case WEB_ACTIVITY:
				name = "活动";
				break;
			case WEB_GIFT:
				name = "礼包";
				break;
			case MENU_HIDE:
				name = "隐藏";
				break;
			case SHOW_SOCIETY:
				name = "圈子";
				break;
		}
		 return name;
		}
	}
}
