/*
 * Declares every action a loaded web page can ask its host screen to perform, grouped by area:
 * navigation bar setup, WebView state, login, options, settings, image upload and scanning,
 * popups, store links, payment and ad reporting, cart and recently viewed items, and sharing.
 * QooWebBaseActivity implements it but defines none of these methods, so each concrete subclass
 * supplies the behaviour. Most calls only notify; only getIframeId, getSimHpNo and
 * checkInstallQtalk hand a value back to the caller.
 */
package net.sytador.qlibrary.web;

public interface QooJsBridgeExcListener {
	/***********************************************
	 * 네비게이션
	 ***********************************************/
	public void initTitle(String title);
	public void initTitle(String title, boolean showTimeSale);
	/**
	 * The three-argument form puts the float font size between the title and the time-sale flag,
	 * so the two-argument form is not simply this one with a default at the end.
	 */
	public void initTitle(String title, float fontSize, boolean showTimeSale);
	/**
	 * Argument order differs between the two button setups: initRightButton takes the script first
	 * and the type second, while initLeftButton takes the type first. Both are String, so swapping
	 * them still compiles.
	 */
	public void initRightButton(String jsForRight, String type);
	public void initLeftButton(String type, String jsForLeft);
	/**
	 * Takes the flag as a String rather than a boolean, unlike the show methods below.
	 */
	public void initFellowingYN(String fellowingYN);
	public void initLiveTalkType(String liveTalkType);
	
	public void showTitle(boolean isVisible);
	public void showRightButton(boolean showYN);
	public void showSelectAllButton(boolean showYN, String type);
	public void showListViewChangeButton(boolean showYN);
	public void setListViewChangeButton(String imageCode, String type);
	public void showReviewListChangeButton(boolean showYN);
	public void setReviewListChangeButton(String imageCode, String type);
	public void showTopButton(boolean showYN);
	public void showTodaysButton(boolean showYN);
	public void showQsquareMngButton(boolean showYN);
	public void showLeftButton(boolean showYN);
	public void showTimeSaleButton(boolean showYN);
	public void showTodayDealsButton(boolean showYN);
	public void setAbleSwipeRefresh(boolean isEnable);
	/**
	 * Unlike setAbleSwipeRefresh just above, the enable state arrives as a String, so the
	 * implementation decides how to read its text.
	 */
	public void setEnablePageScroll(String enable);
	
	public void pushPage(String url);
	public void goHome();
	/**
	 * moveTab addresses a tab by integer index while openTab addresses one by name; both carry the
	 * URL to load.
	 */
	public void moveTab(int tabIndex, String url);
	public void openTab(String tabName, String url);
	
	/***********************************************
	 * Webview
	 ***********************************************/
	public void readyDocument();
	public void clearContents();
	public void changeUserAgent(String userAgent, String keyword, String autoMode);
	public void changeWebSettingsForKcp(boolean isKcp);
	public void keepWebViewTimer();
	public void setIsAbleRefresh(boolean isEnable);
	public void setIsLogin(boolean islogin);
	public void setCurrentAffiliatecode(String scid);
	public void setOpenAffiliateCode(String code);
	/**
	 * This overload carries a parameter string alongside the affiliate code.
	 */
	public void setOpenAffiliateCode(String code, String param);
	public String getIframeId();
	public void print(String message);
	public void close();
	public void closeAndAction(String action);
	public void procOpenerFunc(String functionName, String closeYN, String param1, String param2, String param3);
	public void copyClipboard(String text);
	
	/***********************************************
	 * 로그인
	 ***********************************************/
	public void signOut();
	public void logout();
	public void facebookLogin();
	public void loginWithQoo10App();
	public void onRegisterComplete(String result);
	public void onSignInComplete(String result);
	public void saveLoginKeyValue(String loginKey);
	/**
	 * The saveLoginKeyValue overloads grow by an auto-login flag and then an extra parameter
	 * string; the one-argument form carries no auto-login choice at all.
	 */
	public void saveLoginKeyValue(String loginKey, boolean autoLogin);
	public void saveLoginKeyValue(String loginKey, boolean autoLogin, String param);
	public String getSimHpNo();
	
	/***********************************************
	 * 옵션
	 ***********************************************/
	public void hideOptionView();
	public void showOptionView();
	public void setSelectedOption(int index, String option, boolean isSelected);
	public void syncMultiOption();
	
	/***********************************************
	 * 설정 / 국가 설정
	 ***********************************************/
	public void showAppSetting();
	/**
	 * Four untyped String parameters whose meaning is fixed only between the implementation and
	 * the calling page, so their order must agree on both sides.
	 */
	public void applySetting(String param0, String param1, String param2, String param3);
	public void execApp(String openAppInfo);
	public void showSelectNationDialog();
	public void changeSvcNationSetting(String nation);
	public void autoCompleteSearchKeyword(boolean isEnable);
	public void clearSearchKeyword();

	/***********************************************
	 * 이미지 업로드
	 ***********************************************/
	public void uploadReviewImage();
	/**
	 * The no-argument form names no page callback. The others name a callback, extra data and a
	 * JSON key. The last two also add either a String MIME type or an int image size with an order
	 * number, so the type of the fourth argument picks between them.
	 */
	public void uploadReviewImage(String callBackFunc, String extraParam, String jsonKey);
	public void uploadReviewImage(String callBackFunc, String extraParam, String jsonKey, String mimeType);
	public void uploadReviewImage(String callBackFunc, String extraParam, String jsonKey, int imageSize, String orderNo);
	public void showPremiumReviewImages(String images, String index);
	
	/***********************************************
	 * 이미지 검색 / 스캔
	 ***********************************************/
	public void scanCreditCardInfo(String jsFunctionParam);
	public void canOpenScanner(String param);
	public void executeScan();
	public void excuteRedeemNFC();
	public void sendRedeemResultByNFC(String param0, String param1, String param2);
	public void getLocation();
	public void setLocationRequestSettings(String param0, String param1, String param2);

	public void startImageSearch(String imageUrl, String groupCode, String largeCategoryCode, String mediumCategoryCode, String smallCategoryCode);
	/**
	 * Same as the five-argument form plus a trailing flow path page number String.
	 */
	public void startImageSearch(String imageUrl, String groupCode, String largeCategoryCode, String mediumCategoryCode, String smallCategoryCode, String flowPathPageNo);
	
	
	/***********************************************
	 * 팝업
	 * @param strURL         : url
	 * @param strPopUpKey    : 팝업 key값
	 * @param strProperty    : 팝업 창의 속성
	 ***********************************************/
	public void openPopup(String strURL, String strPopUpKey, String strProperty);
	public void openEticketList();
	public void openEticketDetail(String urlPath);
	public void openDeliveryConfirmPage(String url);
	/**
	 * Both popup-suppression methods take the duration as an int count of hours.
	 */
	public void closeEventPopupHour(int hour);
	public void setDoNotShowAgainEventPopupHour(int hour);
	
	/***********************************************
	 * 마켓
	 ***********************************************/
    public void goPlayStoreDetail(String pakageName);
    public void goPlayStoreSearch(String title);
    
	/***********************************************
	 * 결제 / 광고 연동
	 ***********************************************/
    public void sendPurchaseInfoToTune(String value);
    public void sendproductionInfoToLinePay(String productinfo);
    public void sendProductInfoToAlipay(String outTradeNo, String subject, String body, String totalFee, String notifyUrl, String resultUrl);
    /**
     * The only payment callback here that takes an int result code rather than text.
     */
    public void appPayResult(int resultCode, String transactionNo, String sign);
    public void sendPurchaseConversionForGoogleAds(String value);
    public void sendPurchaseRemarketingForGoogleAds(String conversionKey, String remarketingLabel);
    public void sendEQS(String value);
    
	/***********************************************
	 * 장바구니
	 ***********************************************/
    public void addCartCnt(int count);
    public void resetCartCnt(int count);
    
    // 최근 본 상품
    public void syncTodaysView(String param);
    public void syncTodaysViewGoodsList(String param);
    public void addTodaysViewSpecial(String param);
    public void showTodaysViewList();
    public void hideTodaysViewList();
    public void getInventoryInfo(String url);
    
    public boolean checkInstallQtalk();
    
	/***********************************************
	 * 공유
	 ***********************************************/
    public void shareLink(String url, String title);
    /**
     * shareSns adds a snsType selector to the url and title of shareLink, while showShareDialog
     * adds an image instead.
     */
    public void shareSns(String snsType, String url, String title);
    public void showShareDialog(String url, String title, String image);
    
    public void moveQStyleThemeSlot(String heroUrl);
}
