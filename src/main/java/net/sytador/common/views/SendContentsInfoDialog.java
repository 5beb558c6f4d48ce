/*
 * Developer dialog that shows information text in a scrolling view and, on send, passes that same
 * text to QUtils.sendEmail as the body. setInfoText must be called before send is pressed, because
 * the stored message is what gets sent; if it was never called, the body is null.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.qlibrary.utils.QUtils;

/**
 * 개발자모드 - 현재 컨텐츠 페이지 버전 메일 보내기 팝업
 */
public class SendContentsInfoDialog extends Dialog {

    private Context mContext;
    private TextView infoText;
    private Button cancleBtn;
    private Button sendBtn;
    private String message;

    public SendContentsInfoDialog(Context context) {
        super(context);

        mContext = context;
        init();
    }

    private void init() {
        // With a null root the attach flag has no effect, so the view is attached only by
        // setContentView below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.develope_mode_send_login_info,
                null, true);

        infoText = view.findViewById(R.id.contents_info_text);
        cancleBtn = view.findViewById(R.id.btnLeft);
        sendBtn = view.findViewById(R.id.btnRight);

        infoText.setVerticalScrollBarEnabled(true);
        // The movement method lets long text scroll inside the sized window instead of being cut
        // off.
        infoText.setMovementMethod(new ScrollingMovementMethod());

        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is closed before the mail call. The recipient argument is null, and
                // the fixed addresses are passed as CC.
                dismiss();
                String[] ccMails = {"app-dev@mail.example", "dev-one@mail.example", "dev-two@mail.example"};

                QUtils.sendEmail(mContext, null, ccMails, "현재 로그인 정보 및 컨텐츠 버전의 정보",
                        message);
            }
        });

        // A fully transparent window background lets the inflated layout draw its own frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The window takes 80% of the display in each direction; for example, a 1080 by 1920
        // display gives 864 by 1536.
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        lp.height = (int) (wm.getDefaultDisplay().getHeight() * 0.8);
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void setInfoText(String message) {
        this.message = message;
        infoText.setText(message);
    }
}
