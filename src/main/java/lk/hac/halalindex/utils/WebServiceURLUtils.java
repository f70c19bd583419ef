package lk.hac.halalindex.utils;

import android.content.Context;

import lk.hac.halalindex.R;

public class WebServiceURLUtils {

    /**
     * Host and path are concatenated with no separator added.
     */
    public static String constructImageUrl(Context ctx,String path){

        String baseUrl = ctx.getString(R.string.host);

        return baseUrl + path;
    }
}
