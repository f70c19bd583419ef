package lk.hac.halalindex.utils;

import android.content.Context;

import lk.hac.halalindex.R;

public class WebServiceURLUtils {

    /**
     * The host formatted with the backend type, as UrlBuilder does, and the path are concatenated
     * with no separator added.
     */
    public static String constructImageUrl(Context ctx,String path){

        String baseUrl = ctx.getString(R.string.host, ctx.getString(R.string.backend_type));

        return baseUrl + path;
    }
}
