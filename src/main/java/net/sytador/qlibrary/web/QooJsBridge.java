/*
 * Relays calls from a WebView page to one replaceable QooJsBridgeExcListener, turning page calls
 * into listener calls with the same name and arguments. Each method first logs its name and
 * arguments. If a listener is set, the void methods post a Runnable to a Handler on the main
 * Looper, while getIframeId, getSimHpNo and checkInstallQtalk call the listener directly on the
 * calling thread. The listener field is the only shared state; a void method reads it once for the
 * null check and again when its Runnable runs. Calls made before setExecuteListener are logged and
 * then dropped, not queued for later.
 */
package net.sytador.qlibrary.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import net.sytador.qlibrary.Log.Logger;

/**
 * 페이지의 window.sytador 객체.
 * JavaScript의 각 호출을 같은 이름/인자의 QooJsBridgeExcListener 메소드로 넘긴다.
 * JavaScript 호출은 WebView의 백그라운드 스레드로 들어오므로 반환값이 없는 메소드는 메인 스레드로 post 하고,
 * 값을 돌려주는 메소드(getIframeId, getSimHpNo, checkInstallQtalk)는 그 자리에서 호출한다.
 */
public class QooJsBridge implements QooJsBridgeExcListener {
    /**
     * Passed as the second argument of every Logger call made through log(). It is the only
     * logging switch kept per bridge instance.
     */
    private boolean sIsShowLogCat = false;

    /**
     * Set in the constructor from the static Logger.getInstance() accessor; log() is its only
     * user.
     */
    private Logger mLogger;
    /**
     * Fills two argument positions in each log call, so both carry the text "Javascript Bridge".
     */
    private final String FILTER = "Javascript Bridge";
    /**
     * Bound to the main Looper at construction. Posts from one thread run in the order they were
     * made, so a page that calls initTitle and then showTitle has them delivered in that order.
     */
    private Handler mHandler;
    /**
     * Target of every forwarded call. It stays null until setExecuteListener runs; while it is
     * null, void calls only log and the getters return "" or false.
     */
    private QooJsBridgeExcListener mListener;

    /**
     * The Handler takes Looper.getMainLooper() rather than the current thread's looper, so the
     * bridge can be built on any thread and still deliver calls to the main thread.
     */
    public QooJsBridge() {
        this.mLogger = Logger.getInstance();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Replaces the listener with no locking. Each posted Runnable reads mListener only when it
     * runs, so a call posted just before a replacement reaches the new listener.
     */
    public void setExecuteListener(QooJsBridgeExcListener listener) {
        mListener = listener;
    }

    /**
     * Every bridge method calls this before it checks the listener, so a call that is then dropped
     * still leaves a log line. The literal false and 4 are passed unchanged on each call.
     */
    private void log(String message) {
        mLogger.log(false, sIsShowLogCat, 4, FILTER, FILTER, message);
    }

    /**
     * One-argument title form. String concatenation turns a null title into the text "null", so a
     * call with null logs "initTitle( null )" and still forwards null to the listener.
     */
    @JavascriptInterface
    @Override
    public void initTitle(final String title) {
        log("initTitle( " + title + " )");

        // This check runs on the calling JavaScript thread. When it fails, nothing is posted and
        // the method returns right after logging.
        if (mListener != null) {
            // post() adds the Runnable to the end of the main thread's queue and returns at once,
            // so the page's script does not wait for the listener to finish.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // mListener is read again here, on the main thread. title can be used inside
                    // the anonymous Runnable only because the parameter is declared final.
                    mListener.initTitle(title);
                }
            });
        }
    }

    /**
     * Two-argument form. For example, initTitle("Sale", true) logs "initTitle( Sale,true )" and
     * forwards both values to the matching listener overload.
     */
    @JavascriptInterface
    @Override
    public void initTitle(final String title, final boolean showTimeSale) {
        log("initTitle( " + title + "," + showTimeSale + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.initTitle(title, showTimeSale);
                }
            });
        }
    }

    /**
     * Three-argument form. Concatenating a float always prints a fraction, so initTitle("Sale",
     * 14f, false) logs "initTitle( Sale,14.0,false )"; the float itself is forwarded unchanged.
     */
    @JavascriptInterface
    @Override
    public void initTitle(final String title, final float fontSize, final boolean showTimeSale) {
        log("initTitle( " + title + "," + fontSize + "," + showTimeSale + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.initTitle(title, fontSize, showTimeSale);
                }
            });
        }
    }

    /**
     * Takes the script first and the type second. The log line shows them in that same order.
     */
    @JavascriptInterface
    @Override
    public void initRightButton(final String jsForRight, final String type) {
        log("initRightButton( " + jsForRight + "," + type + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.initRightButton(jsForRight, type);
                }
            });
        }
    }

    /**
     * Takes the type first and the script second, the reverse of initRightButton. A caller that
     * swaps them gets no error here, because both are plain strings.
     */
    @JavascriptInterface
    @Override
    public void initLeftButton(final String type, final String jsForLeft) {
        log("initLeftButton( " + type + "," + jsForLeft + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.initLeftButton(type, jsForLeft);
                }
            });
        }
    }

    /**
     * The value is passed on as a string. No Y/N parsing happens in the bridge, so any text,
     * including null, reaches the listener.
     */
    @JavascriptInterface
    @Override
    public void initFellowingYN(final String fellowingYN) {
        log("initFellowingYN( " + fellowingYN + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.initFellowingYN(fellowingYN);
                }
            });
        }
    }

    /**
     * Forwards the type string untouched; the listener alone decides what values mean.
     */
    @JavascriptInterface
    @Override
    public void initLiveTalkType(final String liveTalkType) {
        log("initLiveTalkType( " + liveTalkType + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.initLiveTalkType(liveTalkType);
                }
            });
        }
    }

    /**
     * Visibility flag for the title. For example, showTitle(false) logs "showTitle( false )"
     * before it is posted.
     */
    @JavascriptInterface
    @Override
    public void showTitle(final boolean isVisible) {
        log("showTitle( " + isVisible + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.showTitle(isVisible);
                }
            });
        }
    }

    /**
     * Boolean toggle, posted like every other void call; the bridge keeps no record of the last
     * value sent.
     */
    @JavascriptInterface
    @Override
    public void showRightButton(final boolean showYN) {
        log("showRightButton( " + showYN + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.showRightButton(showYN);
                }
            });
        }
    }

    /**
     * Pairs the visibility flag with a type string. Both are captured as final and delivered
     * together in one Runnable, so the listener never sees one without the other.
     */
    @JavascriptInterface
    @Override
    public void showSelectAllButton(final boolean showYN, final String type) {
        log("showSelectAllButton( " + showYN + "," + type + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.showSelectAllButton(showYN, type);
                }
            });
        }
    }

    /**
     * Only toggles visibility. The image and type for the same button come through
     * setListViewChangeButton, as a separate post.
     */
    @JavascriptInterface
    @Override
    public void showListViewChangeButton(final boolean showYN) {
        log("showListViewChangeButton( " + showYN + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.showListViewChangeButton(showYN);
                }
            });
        }
    }

    /**
     * Carries the image code and type for the list-view button. If showListViewChangeButton was
     * called first from the same thread, its Runnable runs first.
     */
    @JavascriptInterface
    @Override
    public void setListViewChangeButton(final String imageCode, final String type) {
        log("setListViewChangeButton( " + imageCode + "," + type + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.setListViewChangeButton(imageCode, type);
                }
            });
        }
    }

    /**
     * Visibility toggle for the review-list button, handled apart from the list-view button above.
     */
    @JavascriptInterface
    @Override
    public void showReviewListChangeButton(final boolean showYN) {
        log("showReviewListChangeButton( " + showYN + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.showReviewListChangeButton(showYN);
                }
            });
        }
    }

    /**
     * Same shape as setListViewChangeButton, but routed to its own listener method, so the two
     * buttons stay independent.
     */
    @JavascriptInterface
    @Override
    public void setReviewListChangeButton(final String imageCode, final String type) {
        log("setReviewListChangeButton( " + imageCode + "," + type + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.setReviewListChangeButton(imageCode, type);
                }
            });
        }
    }

    /**
     * Boolean toggle, forwarded to the listener method of the same name.
     */
    @JavascriptInterface
    @Override
    public void showTopButton(final boolean showYN) {
        log("showTopButton( " + showYN + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.showTopButton(showYN);
                }
            });
        }
    }

    /**
     * Boolean toggle; logged as "showTodaysButton( true )" or "showTodaysButton( false )".
     */
    @JavascriptInterface
    @Override
    public void showTodaysButton(final boolean showYN) {
        log("showTodaysButton( " + showYN + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.showTodaysButton(showYN);
                }
            });
        }
    }

    /**
     * Boolean toggle, forwarded unchanged.
     */
    @JavascriptInterface
    @Override
    public void showQsquareMngButton(final boolean showYN) {
        log("showQsquareMngButton( " + showYN + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.showQsquareMngButton(showYN);
                }
            });
        }
    }

    /**
     * Visibility flag only. The look and script of the left button come from initLeftButton.
     */
    @JavascriptInterface
    @Override
    public void showLeftButton(final boolean showYN) {
        log("showLeftButton( " + showYN + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.showLeftButton(showYN);
                }
            });
        }
    }

    /**
     * Boolean toggle. It is separate from the showTimeSale argument of initTitle, and the bridge
     * does not link the two.
     */
    @JavascriptInterface
    @Override
    public void showTimeSaleButton(final boolean showYN) {
        log("showTimeSaleButton( " + showYN + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.showTimeSaleButton(showYN);
                }
            });
        }
    }

    /**
     * Boolean toggle, forwarded unchanged.
     */
    @JavascriptInterface
    @Override
    public void showTodayDealsButton(final boolean showYN) {
        log("showTodayDealsButton( " + showYN + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.showTodayDealsButton(showYN);
                }
            });
        }
    }

    /**
     * Boolean toggle. setIsAbleRefresh takes the same kind of value, but goes to a different
     * listener method; nothing here keeps them in step.
     */
    @JavascriptInterface
    @Override
    public void setAbleSwipeRefresh(final boolean isEnable) {
        log("setAbleSwipeRefresh( " + isEnable + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.setAbleSwipeRefresh(isEnable);
                }
            });
        }
    }

    /**
     * Unlike most toggles here, this one takes a String and not a boolean. The text is forwarded
     * as is, and the listener interprets it.
     */
    @JavascriptInterface
    @Override
    public void setEnablePageScroll(final String enable) {
        log("setEnablePageScroll( " + enable + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.setEnablePageScroll(enable);
                }
            });
        }
    }

    /**
     * The URL is passed on without checks or changes. An empty or null URL is still posted.
     */
    @JavascriptInterface
    @Override
    public void pushPage(final String url) {
        log("pushPage( " + url + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.pushPage(url);
                }
            });
        }
    }

    /**
     * No arguments; it logs the fixed text "goHome()".
     */
    @JavascriptInterface
    @Override
    public void goHome() {
        log("goHome()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.goHome();
                }
            });
        }
    }

    /**
     * Takes a numeric tab position with a URL. For example, moveTab(2, "/cart") logs "moveTab(
     * 2,/cart )". No range check is made here.
     */
    @JavascriptInterface
    @Override
    public void moveTab(final int tabIndex, final String url) {
        log("moveTab( " + tabIndex + "," + url + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.moveTab(tabIndex, url);
                }
            });
        }
    }

    /**
     * Picks a tab by name instead of the index that moveTab uses. Both strings are forwarded as
     * given.
     */
    @JavascriptInterface
    @Override
    public void openTab(final String tabName, final String url) {
        log("openTab( " + tabName + "," + url + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.openTab(tabName, url);
                }
            });
        }
    }

    /**
     * Posted like the others, so it runs after any calls that the same thread posted through this
     * Handler before it.
     */
    @JavascriptInterface
    @Override
    public void readyDocument() {
        log("readyDocument()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.readyDocument();
                }
            });
        }
    }

    /**
     * No arguments; it is forwarded on the main thread after logging.
     */
    @JavascriptInterface
    @Override
    public void clearContents() {
        log("clearContents()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.clearContents();
                }
            });
        }
    }

    /**
     * Three strings, all forwarded as text, including autoMode, which is not parsed into a boolean
     * here.
     */
    @JavascriptInterface
    @Override
    public void changeUserAgent(final String userAgent, final String keyword, final String autoMode) {
        log("changeUserAgent( " + userAgent + "," + keyword + "," + autoMode + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.changeUserAgent(userAgent, keyword, autoMode);
                }
            });
        }
    }

    /**
     * Boolean flag, forwarded unchanged to the listener method of the same name.
     */
    @JavascriptInterface
    @Override
    public void changeWebSettingsForKcp(final boolean isKcp) {
        log("changeWebSettingsForKcp( " + isKcp + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.changeWebSettingsForKcp(isKcp);
                }
            });
        }
    }

    /**
     * No arguments. Like every void call, it does nothing beyond logging until a listener is set.
     */
    @JavascriptInterface
    @Override
    public void keepWebViewTimer() {
        log("keepWebViewTimer()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.keepWebViewTimer();
                }
            });
        }
    }

    /**
     * Boolean toggle, independent of setAbleSwipeRefresh as noted there.
     */
    @JavascriptInterface
    @Override
    public void setIsAbleRefresh(final boolean isEnable) {
        log("setIsAbleRefresh( " + isEnable + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.setIsAbleRefresh(isEnable);
                }
            });
        }
    }

    /**
     * Boolean login state. The bridge keeps no copy of it, so the listener has to hold it if later
     * calls need it.
     */
    @JavascriptInterface
    @Override
    public void setIsLogin(final boolean islogin) {
        log("setIsLogin( " + islogin + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.setIsLogin(islogin);
                }
            });
        }
    }

    /**
     * The single argument, named scid, is forwarded unchanged to setCurrentAffiliatecode.
     */
    @JavascriptInterface
    @Override
    public void setCurrentAffiliatecode(final String scid) {
        log("setCurrentAffiliatecode( " + scid + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.setCurrentAffiliatecode(scid);
                }
            });
        }
    }

    /**
     * One-argument form. The two-argument overload below adds a param string and goes to its own
     * listener overload.
     */
    @JavascriptInterface
    @Override
    public void setOpenAffiliateCode(final String code) {
        log("setOpenAffiliateCode( " + code + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.setOpenAffiliateCode(code);
                }
            });
        }
    }

    /**
     * Two-argument form. For example, ("A1", "x=1") logs "setOpenAffiliateCode( A1,x=1 )".
     */
    @JavascriptInterface
    @Override
    public void setOpenAffiliateCode(final String code, final String param) {
        log("setOpenAffiliateCode( " + code + "," + param + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.setOpenAffiliateCode(code, param);
                }
            });
        }
    }

    /**
     * Runs synchronously on the JavaScript thread, because a posted Runnable could not return its
     * value to the page. The listener's getIframeId must therefore work off the main thread. With
     * no listener the result is "", which the page cannot tell apart from an empty id.
     */
    @JavascriptInterface
    @Override
    public String getIframeId() {
        log("getIframeId()");

        return mListener != null ? mListener.getIframeId() : "";
    }

    /**
     * The message is written once into this bridge's log line and then forwarded to the listener,
     * which may handle it separately.
     */
    @JavascriptInterface
    @Override
    public void print(final String message) {
        log("print( " + message + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.print(message);
                }
            });
        }
    }

    /**
     * No arguments; it is forwarded to the listener's close().
     */
    @JavascriptInterface
    @Override
    public void close() {
        log("close()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.close();
                }
            });
        }
    }

    /**
     * Like close(), but it carries an action string that the listener receives unchanged.
     */
    @JavascriptInterface
    @Override
    public void closeAndAction(final String action) {
        log("closeAndAction( " + action + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.closeAndAction(action);
                }
            });
        }
    }

    /**
     * Five strings passed by position. The log lists them in the order functionName, closeYN,
     * param1, param2, param3, and the listener receives them in that same order.
     */
    @JavascriptInterface
    @Override
    public void procOpenerFunc(final String functionName, final String closeYN, final String param1, final String param2, final String param3) {
        log("procOpenerFunc( " + functionName + "," + closeYN + "," + param1 + "," + param2 + "," + param3 + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.procOpenerFunc(functionName, closeYN, param1, param2, param3);
                }
            });
        }
    }

    /**
     * The text is forwarded as is. The listener call, posted to the main thread, is what acts on
     * it.
     */
    @JavascriptInterface
    @Override
    public void copyClipboard(final String text) {
        log("copyClipboard( " + text + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.copyClipboard(text);
                }
            });
        }
    }

    /**
     * signOut and logout are separate entries that go to separate listener methods; the bridge
     * does not merge them.
     */
    @JavascriptInterface
    @Override
    public void signOut() {
        log("signOut()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.signOut();
                }
            });
        }
    }

    /**
     * Forwarded on its own, as described at signOut.
     */
    @JavascriptInterface
    @Override
    public void logout() {
        log("logout()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.logout();
                }
            });
        }
    }

    /**
     * No arguments; it logs and posts, like the other no-argument calls.
     */
    @JavascriptInterface
    @Override
    public void facebookLogin() {
        log("facebookLogin()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.facebookLogin();
                }
            });
        }
    }

    /**
     * No arguments; it is forwarded to the listener method of the same name.
     */
    @JavascriptInterface
    @Override
    public void loginWithQoo10App() {
        log("loginWithQoo10App()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.loginWithQoo10App();
                }
            });
        }
    }

    /**
     * The result string is passed on unparsed, so any format is left to the listener.
     */
    @JavascriptInterface
    @Override
    public void onRegisterComplete(final String result) {
        log("onRegisterComplete( " + result + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onRegisterComplete(result);
                }
            });
        }
    }

    /**
     * Same handling as onRegisterComplete, but delivered to onSignInComplete.
     */
    @JavascriptInterface
    @Override
    public void onSignInComplete(final String result) {
        log("onSignInComplete( " + result + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onSignInComplete(result);
                }
            });
        }
    }

    /**
     * One-argument form of three overloads. The key is forwarded unchanged and also appears in the
     * log line.
     */
    @JavascriptInterface
    @Override
    public void saveLoginKeyValue(final String loginKey) {
        log("saveLoginKeyValue( " + loginKey + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.saveLoginKeyValue(loginKey);
                }
            });
        }
    }

    /**
     * Two-argument form. For example, ("k", true) logs "saveLoginKeyValue( k,true )".
     */
    @JavascriptInterface
    @Override
    public void saveLoginKeyValue(final String loginKey, final boolean autoLogin) {
        log("saveLoginKeyValue( " + loginKey + "," + autoLogin + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.saveLoginKeyValue(loginKey, autoLogin);
                }
            });
        }
    }

    /**
     * Three-argument form; it adds a trailing param string. Each overload forwards to the listener
     * overload with the same parameter list.
     */
    @JavascriptInterface
    @Override
    public void saveLoginKeyValue(final String loginKey, final boolean autoLogin, final String param) {
        log("saveLoginKeyValue( " + loginKey + "," + autoLogin + "," + param + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.saveLoginKeyValue(loginKey, autoLogin, param);
                }
            });
        }
    }

    /**
     * Synchronous, like getIframeId. It calls the listener on the JavaScript thread and returns ""
     * when none is set.
     */
    @JavascriptInterface
    @Override
    public String getSimHpNo() {
        log("getSimHpNo()");

        return mListener != null ? mListener.getSimHpNo() : "";
    }

    /**
     * No arguments. Its counterpart, showOptionView, is posted through the same Handler, so calls
     * from one thread keep their order.
     */
    @JavascriptInterface
    @Override
    public void hideOptionView() {
        log("hideOptionView()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.hideOptionView();
                }
            });
        }
    }

    /**
     * No arguments; it is forwarded on the main thread.
     */
    @JavascriptInterface
    @Override
    public void showOptionView() {
        log("showOptionView()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.showOptionView();
                }
            });
        }
    }

    /**
     * An int index with an option string and a flag. For example, (1, "Red", true) logs
     * "setSelectedOption( 1,Red,true )". The index is not range-checked here.
     */
    @JavascriptInterface
    @Override
    public void setSelectedOption(final int index, final String option, final boolean isSelected) {
        log("setSelectedOption( " + index + "," + option + "," + isSelected + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.setSelectedOption(index, option, isSelected);
                }
            });
        }
    }

    /**
     * No arguments. It is posted after any setSelectedOption calls made before it from the same
     * thread.
     */
    @JavascriptInterface
    @Override
    public void syncMultiOption() {
        log("syncMultiOption()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.syncMultiOption();
                }
            });
        }
    }

    /**
     * No arguments; forwarded unchanged.
     */
    @JavascriptInterface
    @Override
    public void showAppSetting() {
        log("showAppSetting()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.showAppSetting();
                }
            });
        }
    }

    /**
     * Four strings passed by position. The bridge gives them no meaning beyond their order.
     */
    @JavascriptInterface
    @Override
    public void applySetting(final String param0, final String param1, final String param2, final String param3) {
        log("applySetting( " + param0 + "," + param1 + "," + param2 + "," + param3 + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.applySetting(param0, param1, param2, param3);
                }
            });
        }
    }

    /**
     * A single info string, forwarded unparsed.
     */
    @JavascriptInterface
    @Override
    public void execApp(final String openAppInfo) {
        log("execApp( " + openAppInfo + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.execApp(openAppInfo);
                }
            });
        }
    }

    /**
     * No arguments. The dialog work happens in the listener on the main thread.
     */
    @JavascriptInterface
    @Override
    public void showSelectNationDialog() {
        log("showSelectNationDialog()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.showSelectNationDialog();
                }
            });
        }
    }

    /**
     * The nation string is forwarded as given.
     */
    @JavascriptInterface
    @Override
    public void changeSvcNationSetting(final String nation) {
        log("changeSvcNationSetting( " + nation + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.changeSvcNationSetting(nation);
                }
            });
        }
    }

    /**
     * Boolean toggle, forwarded unchanged.
     */
    @JavascriptInterface
    @Override
    public void autoCompleteSearchKeyword(final boolean isEnable) {
        log("autoCompleteSearchKeyword( " + isEnable + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.autoCompleteSearchKeyword(isEnable);
                }
            });
        }
    }

    /**
     * No arguments; forwarded after logging.
     */
    @JavascriptInterface
    @Override
    public void clearSearchKeyword() {
        log("clearSearchKeyword()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.clearSearchKeyword();
                }
            });
        }
    }

    /**
     * No-argument form of four uploadReviewImage overloads. Each overload forwards to the listener
     * overload with the same parameters.
     */
    @JavascriptInterface
    @Override
    public void uploadReviewImage() {
        log("uploadReviewImage()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.uploadReviewImage();
                }
            });
        }
    }

    /**
     * Three-string form: callback name, extra parameter and JSON key.
     */
    @JavascriptInterface
    @Override
    public void uploadReviewImage(final String callBackFunc, final String extraParam, final String jsonKey) {
        log("uploadReviewImage( " + callBackFunc + "," + extraParam + "," + jsonKey + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.uploadReviewImage(callBackFunc, extraParam, jsonKey);
                }
            });
        }
    }

    /**
     * Adds mimeType to the three-string form.
     */
    @JavascriptInterface
    @Override
    public void uploadReviewImage(final String callBackFunc, final String extraParam, final String jsonKey, final String mimeType) {
        log("uploadReviewImage( " + callBackFunc + "," + extraParam + "," + jsonKey + "," + mimeType + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.uploadReviewImage(callBackFunc, extraParam, jsonKey, mimeType);
                }
            });
        }
    }

    /**
     * Five-argument form. An int imageSize and an orderNo string take the place of mimeType; for
     * example, size 800 with order "A" ends the log line with ",800,A )".
     */
    @JavascriptInterface
    @Override
    public void uploadReviewImage(final String callBackFunc, final String extraParam, final String jsonKey, final int imageSize, final String orderNo) {
        log("uploadReviewImage( " + callBackFunc + "," + extraParam + "," + jsonKey + "," + imageSize + "," + orderNo + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.uploadReviewImage(callBackFunc, extraParam, jsonKey, imageSize, orderNo);
                }
            });
        }
    }

    /**
     * index arrives as a String, not an int, and is forwarded as text.
     */
    @JavascriptInterface
    @Override
    public void showPremiumReviewImages(final String images, final String index) {
        log("showPremiumReviewImages( " + images + "," + index + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.showPremiumReviewImages(images, index);
                }
            });
        }
    }

    /**
     * The parameter is forwarded as a single string without parsing.
     */
    @JavascriptInterface
    @Override
    public void scanCreditCardInfo(final String jsFunctionParam) {
        log("scanCreditCardInfo( " + jsFunctionParam + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.scanCreditCardInfo(jsFunctionParam);
                }
            });
        }
    }

    /**
     * The parameter is forwarded as given.
     */
    @JavascriptInterface
    @Override
    public void canOpenScanner(final String param) {
        log("canOpenScanner( " + param + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.canOpenScanner(param);
                }
            });
        }
    }

    /**
     * No arguments; forwarded on the main thread.
     */
    @JavascriptInterface
    @Override
    public void executeScan() {
        log("executeScan()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.executeScan();
                }
            });
        }
    }

    /**
     * The method name is spelled excuteRedeemNFC, and the listener method has the same spelling.
     */
    @JavascriptInterface
    @Override
    public void excuteRedeemNFC() {
        log("excuteRedeemNFC()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.excuteRedeemNFC();
                }
            });
        }
    }

    /**
     * Three strings passed by position, then forwarded.
     */
    @JavascriptInterface
    @Override
    public void sendRedeemResultByNFC(final String param0, final String param1, final String param2) {
        log("sendRedeemResultByNFC( " + param0 + "," + param1 + "," + param2 + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.sendRedeemResultByNFC(param0, param1, param2);
                }
            });
        }
    }

    /**
     * Returns nothing to the page. Unlike getIframeId it is posted, so any result has to come back
     * through the listener.
     */
    @JavascriptInterface
    @Override
    public void getLocation() {
        log("getLocation()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.getLocation();
                }
            });
        }
    }

    /**
     * Three strings passed by position; no parsing happens here.
     */
    @JavascriptInterface
    @Override
    public void setLocationRequestSettings(final String param0, final String param1, final String param2) {
        log("setLocationRequestSettings( " + param0 + "," + param1 + "," + param2 + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.setLocationRequestSettings(param0, param1, param2);
                }
            });
        }
    }

    /**
     * Five-string form: image URL and four category codes, logged in that order.
     */
    @JavascriptInterface
    @Override
    public void startImageSearch(final String imageUrl, final String groupCode, final String largeCategoryCode, final String mediumCategoryCode, final String smallCategoryCode) {
        log("startImageSearch( " + imageUrl + "," + groupCode + "," + largeCategoryCode + "," + mediumCategoryCode + "," + smallCategoryCode + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.startImageSearch(imageUrl, groupCode, largeCategoryCode, mediumCategoryCode, smallCategoryCode);
                }
            });
        }
    }

    /**
     * Adds flowPathPageNo as a sixth string and forwards it to the matching listener overload.
     */
    @JavascriptInterface
    @Override
    public void startImageSearch(final String imageUrl, final String groupCode, final String largeCategoryCode, final String mediumCategoryCode, final String smallCategoryCode, final String flowPathPageNo) {
        log("startImageSearch( " + imageUrl + "," + groupCode + "," + largeCategoryCode + "," + mediumCategoryCode + "," + smallCategoryCode + "," + flowPathPageNo + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.startImageSearch(imageUrl, groupCode, largeCategoryCode, mediumCategoryCode, smallCategoryCode, flowPathPageNo);
                }
            });
        }
    }

    /**
     * URL, popup key and property string are forwarded together in one Runnable.
     */
    @JavascriptInterface
    @Override
    public void openPopup(final String strURL, final String strPopUpKey, final String strProperty) {
        log("openPopup( " + strURL + "," + strPopUpKey + "," + strProperty + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.openPopup(strURL, strPopUpKey, strProperty);
                }
            });
        }
    }

    /**
     * No arguments; forwarded after logging.
     */
    @JavascriptInterface
    @Override
    public void openEticketList() {
        log("openEticketList()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.openEticketList();
                }
            });
        }
    }

    /**
     * The path is forwarded as given.
     */
    @JavascriptInterface
    @Override
    public void openEticketDetail(final String urlPath) {
        log("openEticketDetail( " + urlPath + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.openEticketDetail(urlPath);
                }
            });
        }
    }

    /**
     * The URL is forwarded without checks.
     */
    @JavascriptInterface
    @Override
    public void openDeliveryConfirmPage(final String url) {
        log("openDeliveryConfirmPage( " + url + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.openDeliveryConfirmPage(url);
                }
            });
        }
    }

    /**
     * An int hour count, forwarded unchanged. For example, 24 logs "closeEventPopupHour( 24 )".
     */
    @JavascriptInterface
    @Override
    public void closeEventPopupHour(final int hour) {
        log("closeEventPopupHour( " + hour + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.closeEventPopupHour(hour);
                }
            });
        }
    }

    /**
     * Also takes an int hour count. The bridge does no time arithmetic; the listener decides what
     * the number means.
     */
    @JavascriptInterface
    @Override
    public void setDoNotShowAgainEventPopupHour(final int hour) {
        log("setDoNotShowAgainEventPopupHour( " + hour + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.setDoNotShowAgainEventPopupHour(hour);
                }
            });
        }
    }

    /**
     * The parameter name pakageName is spelled this way in the signature. The value is forwarded
     * as given.
     */
    @JavascriptInterface
    @Override
    public void goPlayStoreDetail(final String pakageName) {
        log("goPlayStoreDetail( " + pakageName + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.goPlayStoreDetail(pakageName);
                }
            });
        }
    }

    /**
     * The search text is forwarded as given.
     */
    @JavascriptInterface
    @Override
    public void goPlayStoreSearch(final String title) {
        log("goPlayStoreSearch( " + title + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.goPlayStoreSearch(title);
                }
            });
        }
    }

    /**
     * A single value string, forwarded unparsed.
     */
    @JavascriptInterface
    @Override
    public void sendPurchaseInfoToTune(final String value) {
        log("sendPurchaseInfoToTune( " + value + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.sendPurchaseInfoToTune(value);
                }
            });
        }
    }

    /**
     * Product info arrives as one string, forwarded unchanged.
     */
    @JavascriptInterface
    @Override
    public void sendproductionInfoToLinePay(final String productinfo) {
        log("sendproductionInfoToLinePay( " + productinfo + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.sendproductionInfoToLinePay(productinfo);
                }
            });
        }
    }

    /**
     * Six strings in a fixed order. totalFee stays text, with no numeric conversion in the bridge.
     */
    @JavascriptInterface
    @Override
    public void sendProductInfoToAlipay(final String outTradeNo, final String subject, final String body, final String totalFee, final String notifyUrl, final String resultUrl) {
        log("sendProductInfoToAlipay( " + outTradeNo + "," + subject + "," + body + "," + totalFee + "," + notifyUrl + "," + resultUrl + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.sendProductInfoToAlipay(outTradeNo, subject, body, totalFee, notifyUrl, resultUrl);
                }
            });
        }
    }

    /**
     * An int result code with two strings. For example, (0, "T1", "s") logs "appPayResult( 0,T1,s
     * )".
     */
    @JavascriptInterface
    @Override
    public void appPayResult(final int resultCode, final String transactionNo, final String sign) {
        log("appPayResult( " + resultCode + "," + transactionNo + "," + sign + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.appPayResult(resultCode, transactionNo, sign);
                }
            });
        }
    }

    /**
     * A single value string, forwarded unparsed.
     */
    @JavascriptInterface
    @Override
    public void sendPurchaseConversionForGoogleAds(final String value) {
        log("sendPurchaseConversionForGoogleAds( " + value + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.sendPurchaseConversionForGoogleAds(value);
                }
            });
        }
    }

    /**
     * Two strings, forwarded in the order given.
     */
    @JavascriptInterface
    @Override
    public void sendPurchaseRemarketingForGoogleAds(final String conversionKey, final String remarketingLabel) {
        log("sendPurchaseRemarketingForGoogleAds( " + conversionKey + "," + remarketingLabel + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.sendPurchaseRemarketingForGoogleAds(conversionKey, remarketingLabel);
                }
            });
        }
    }

    /**
     * A single value string, forwarded unparsed.
     */
    @JavascriptInterface
    @Override
    public void sendEQS(final String value) {
        log("sendEQS( " + value + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.sendEQS(value);
                }
            });
        }
    }

    /**
     * The bridge does no arithmetic. For example, addCartCnt(3) only logs "addCartCnt( 3 )" and
     * passes 3 to the listener, which applies it.
     */
    @JavascriptInterface
    @Override
    public void addCartCnt(final int count) {
        log("addCartCnt( " + count + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.addCartCnt(count);
                }
            });
        }
    }

    /**
     * Takes an int like addCartCnt, but goes to a different listener method; how the value is used
     * is up to the listener.
     */
    @JavascriptInterface
    @Override
    public void resetCartCnt(final int count) {
        log("resetCartCnt( " + count + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.resetCartCnt(count);
                }
            });
        }
    }

    /**
     * The parameter is forwarded as one string.
     */
    @JavascriptInterface
    @Override
    public void syncTodaysView(final String param) {
        log("syncTodaysView( " + param + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.syncTodaysView(param);
                }
            });
        }
    }

    /**
     * The parameter is forwarded as one string, to a listener method separate from syncTodaysView.
     */
    @JavascriptInterface
    @Override
    public void syncTodaysViewGoodsList(final String param) {
        log("syncTodaysViewGoodsList( " + param + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.syncTodaysViewGoodsList(param);
                }
            });
        }
    }

    /**
     * The parameter is forwarded as one string.
     */
    @JavascriptInterface
    @Override
    public void addTodaysViewSpecial(final String param) {
        log("addTodaysViewSpecial( " + param + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.addTodaysViewSpecial(param);
                }
            });
        }
    }

    /**
     * No arguments. Paired calls to show and hide are kept in order by the shared Handler.
     */
    @JavascriptInterface
    @Override
    public void showTodaysViewList() {
        log("showTodaysViewList()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.showTodaysViewList();
                }
            });
        }
    }

    /**
     * No arguments; forwarded on the main thread.
     */
    @JavascriptInterface
    @Override
    public void hideTodaysViewList() {
        log("hideTodaysViewList()");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.hideTodaysViewList();
                }
            });
        }
    }

    /**
     * Returns nothing to the page, despite the get prefix; the URL is only forwarded.
     */
    @JavascriptInterface
    @Override
    public void getInventoryInfo(final String url) {
        log("getInventoryInfo( " + url + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.getInventoryInfo(url);
                }
            });
        }
    }

    /**
     * Runs synchronously on the JavaScript thread and returns the listener's answer. It returns
     * false when no listener is set.
     */
    @JavascriptInterface
    @Override
    public boolean checkInstallQtalk() {
        log("checkInstallQtalk()");

        return mListener != null ? mListener.checkInstallQtalk() : false;
    }

    /**
     * URL and title are forwarded in that order.
     */
    @JavascriptInterface
    @Override
    public void shareLink(final String url, final String title) {
        log("shareLink( " + url + "," + title + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.shareLink(url, title);
                }
            });
        }
    }

    /**
     * The SNS type comes first, then URL and title; all three are forwarded unchanged.
     */
    @JavascriptInterface
    @Override
    public void shareSns(final String snsType, final String url, final String title) {
        log("shareSns( " + snsType + "," + url + "," + title + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.shareSns(snsType, url, title);
                }
            });
        }
    }

    /**
     * URL, title and image strings are forwarded together in one Runnable.
     */
    @JavascriptInterface
    @Override
    public void showShareDialog(final String url, final String title, final String image) {
        log("showShareDialog( " + url + "," + title + "," + image + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.showShareDialog(url, title, image);
                }
            });
        }
    }

    /**
     * The URL is forwarded as given. Like the other void methods, nothing is returned to the page.
     */
    @JavascriptInterface
    @Override
    public void moveQStyleThemeSlot(final String heroUrl) {
        log("moveQStyleThemeSlot( " + heroUrl + " )");

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.moveQStyleThemeSlot(heroUrl);
                }
            });
        }
    }
}
