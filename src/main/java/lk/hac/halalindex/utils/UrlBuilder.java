/*
 * Builds a backend URL from string resources: the host resource formatted with the backend type,
 * then the path resource formatted with the collected parameters, which fill the path's format
 * arguments in the order they were added.
 */
package lk.hac.halalindex.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import lk.hac.halalindex.R;

public final class UrlBuilder {

    private Context mCtx;
    private int path;
    private List<Object> params = new ArrayList<>();

    public UrlBuilder(Context mCtx) {
        this.mCtx = mCtx;
    }

    public String build(){
        String backendType = mCtx.getString(R.string.backend_type);

        //add host
        String url = mCtx.getString(R.string.host,backendType);

        //add path
        url += mCtx.getString(path,params.toArray());

        return url;
    }

    public UrlBuilder withPath(int pathRes){
        this.path = pathRes;
        return this;
    }

    public UrlBuilder addParam(Object param){
        this.params.add(param);
        return this;
    }
}
