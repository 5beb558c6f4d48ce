/*
 * Runs a network diagnosis against the host of a URL that failed to load. When it finishes, it
 * reports the web error details plus the diagnosis log through Logger. The constructor only
 * prepares the service, so start must be called to run it. Progress updates are printed to
 * standard output.
 */
package net.sytador.common.utils.tracepath;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import net.sytador.common.utils.WebErrorReporter;
import net.sytador.common.utils.tracepath.LDNetDiagnoService.LDNetDiagnoListener;
import net.sytador.common.utils.tracepath.LDNetDiagnoService.LDNetDiagnoService;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.utils.UriHelper;

public class TracePath   implements LDNetDiagnoListener{

    private String desc = "";
    private String urlKey = "";
    private Context context;
    private int eCode;
    private LDNetDiagnoService _service = null;
    public TracePath(Context con, int errorCode, String description, String failingUrl) {

        context = con;
        urlKey = failingUrl;
        desc = description;
        eCode = errorCode;
        UriHelper uh = new UriHelper(failingUrl);
        String domain = uh.getHost();

        // Only the host of failingUrl is diagnosed, while the full URL is kept for the report.
        _service = new LDNetDiagnoService(con, domain,this);
    }

    public void start(){
        if(_service!=null){

            _service.setIfUseJNICTrace(true);
            _service.execute();
        }
    }

    @Override
    public void OnNetDiagnoFinished(String log) {

        String resultMsg = null;
        try {
            resultMsg = WebErrorReporter.getDetailMsg(context, eCode, desc, urlKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If the detail lookup threw, resultMsg is still null here, and the report then begins
        // with the text null.
        resultMsg = resultMsg + "\n";
        resultMsg = resultMsg + log;

        Logger.getInstance().report(false,"WebErrorReporter", Log.ERROR, "WebErrorReporter : "+desc, resultMsg, false);

    }

    @Override
    public void OnNetDiagnoUpdated(String log) {
        System.out.print("TracePath "+log);

    }
}
