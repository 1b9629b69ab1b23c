/*
 * Posts a request param to the server as JSON on a new thread and hands the same param, filled
 * from the reply, to a callback on the main thread. The url path comes from the param's class
 * name. The reply's code, msg, type and token overwrite the param's, and its data is rebuilt as
 * the class of the data object the param already holds. On an IOException no callback runs; a
 * toast is shown instead.
 */
package cn.brivenix.services.https;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import cn.brivenix.data.param.BaseParam;
import cn.brivenix.services.BaseService;
import cn.brivenix.utils.ToastUtlis;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Posts a param as JSON off the main thread; calls back on it with the param filled from the reply. */
public class NetReq {
    private static final Gson gson = new Gson();
    private final Context context;

    public interface NetCall {
        void back(BaseParam baseParam);
    }

    public NetReq(Context context) {
        this.context = context;
    }

    /** LoginByPhoneParam calls loginByPhone. */
    static String path(BaseParam param) {
        // Every occurrence of Param is removed, not only the suffix; ConfigParam gives Config,
        // then config.
        String name = param.getClass().getSimpleName().replace("Param", "");
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    public void request(final BaseParam param, final NetCall call) {
        // Bound to the main looper, so request may be called from any thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(BaseService.getInstance().serverUrl + path(param)).openConnection();
                // Turning on output makes HttpURLConnection send a POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(gson.toJson(param).getBytes(StandardCharsets.UTF_8));
                }
                BaseParam reply;
                try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    // data arrives here in Gson's generic form and is converted below.
                    reply = gson.fromJson(in, BaseParam.class);
                }
                param.code = reply.code;
                param.msg = reply.msg;
                param.type = reply.type;
                param.token = reply.token;
                // param.data must already hold an object of the wanted reply type, since its class
                // picks what the generic tree is rebuilt as.
                param.data = gson.fromJson(gson.toJsonTree(reply.data), param.data.getClass());
                // Posted to the main thread so the callback may touch views.
                main.post(() -> call.back(param));
            } catch (IOException e) {
                // Only I/O failures are caught; the callback is skipped and the toast is posted to
                // the main thread too.
                main.post(() -> ToastUtlis.show(context, "网络连接失败"));
            }
        }).start();
    }
}
