/*
 * Callbacks for one cached API call: the cache load result with its status, refresh start, and
 * refresh success or Volley failure.
 */
package net.sytador.qlibrary.cache;

import com.android.volley.VolleyError;

public interface OnOpenApiCacheEventListener {
    public abstract void onLoadedCache(int status, Object data);
    public abstract void onUpdateSuccess(Object data);
    public abstract void onUpdateFailed(VolleyError error);
    public abstract void onUpdateStart();
}
