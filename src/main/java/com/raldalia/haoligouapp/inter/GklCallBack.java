package com.raldalia.haoligouapp.inter;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The app's request callback. ApiClient parses each reply itself and hands the result on through
 * onResponse, which calls response with the same object and id.
 */
public abstract class GklCallBack extends Callback<Object> {

    /**
     * Used only where the callback is handed straight to a request: the reply body as text.
     */
    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }

    /**
     * A failed request is only logged; subclasses that show something override this.
     */
    @Override
    public void onError(Call call, Exception e, int id) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(Object response, int id) {
        response(response, id);
    }

    public abstract void response(Object response, int id);
}
