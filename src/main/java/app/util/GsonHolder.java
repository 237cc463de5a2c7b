/*
 * Lazily creates one shared Gson instance on the first initGson call.
 */
package app.util;

import com.google.gson.Gson;

public class GsonHolder {
    //工具：GSON解析器
    private static Gson gson;
    public static void initGson(){
        if(gson == null) {
            gson = new Gson();
        }
    }
}
