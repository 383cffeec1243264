// Small replacement of AMap's input tips (com.amap.api.services.help), written for this project: the
// places of the stand-in's place list (amap.data) whose name or address contains the keyword (within
// the city if the query is city-limited), answered later on the main looper with 1000.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.StubData;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        JSONArray places = StubData.places();
        final List<Tip> tips = new ArrayList<>();
        for (int i = 0; i < places.length(); i++) {
            if (StubData.matches(places.optJSONObject(i), query.keyword, query.cityLimit ? query.city : null)) {
                tips.add(new Tip("FS" + (i + 1), places.optJSONObject(i)));
            }
        }
        StubData.later(() -> listener.onGetInputtips(tips, 1000));
    }

    public interface InputtipsListener {

        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
