package net.sytador.common.alipay;

/**
 * 알리페이 결제 주문 정보 (웹페이지의 sendProductInfoToAlipay 로 전달된 값)
 */
public class ProductInfo {

    /**
     * The order values are kept exactly as the web page passed them, all as Strings; the fee is
     * not parsed. Alipay.getOrderInfo quotes each one into the order string. resultUrl becomes
     * return_url.
     */
    private String mOutTradeNo;
    private String mSubject;
    private String mBody;
    private String mTotalFee;
    private String mNotifyUrl;
    private String mResultUrl;

    /**
     * @param outTradeNo 주문 번호
     * @param subject    상품명
     * @param body       상품 설명
     * @param totalFee   결제 금액
     * @param notifyUrl  결제 결과를 서버로 통지받을 URL
     * @param resultUrl  결제 후 돌아갈 URL
     */
    public ProductInfo(String outTradeNo, String subject, String body, String totalFee, String notifyUrl, String resultUrl) {
        mOutTradeNo = outTradeNo;
        mSubject = subject;
        mBody = body;
        mTotalFee = totalFee;
        mNotifyUrl = notifyUrl;
        mResultUrl = resultUrl;
    }

    public String getOutTradeNo() {
        return mOutTradeNo;
    }

    public String getSubject() {
        return mSubject;
    }

    public String getBody() {
        return mBody;
    }

    public String getTotalFee() {
        return mTotalFee;
    }

    public String getNotifyUrl() {
        return mNotifyUrl;
    }

    public String getResultUrl() {
        return mResultUrl;
    }
}
