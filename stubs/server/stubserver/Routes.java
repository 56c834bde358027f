package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 唯一的路由表：路径（host:port 之后的部分，如 "/YGJ/employeeAction!employeeLogin.action"）-> 处理器。
 * 各功能区在自己的文件（如 TaskRoutes.java）里写一个 static register(Routes r)，
 * 在 StubServer.registerAreas 中调用。
 * 以 "/" 结尾的登记路径（如 "/view/"）也配以它开头的路径（如 "/view/3"，路径末尾是 id 时用）；精确匹配优先。
 */
public class Routes {

    /** 处理器：由存着的记录和请求的值算出回答（Reply 的各形状，或任何可由 Gson 写出的对象） */
    public interface Handler {
        Object handle(Req req, Store db) throws Exception;
    }

    private final Map<String, Handler> table = new LinkedHashMap<>();

    /** 登记处理器；同一处理器可登记在几个路径下（如 /YGJ/... 与 /app/...） */
    public void add(Handler handler, String... paths) {
        for (String p : paths) {
            if (table.put(p, handler) != null) {
                throw new IllegalStateException("route registered twice: " + p);
            }
        }
    }

    public Handler get(String path) {
        Handler h = table.get(path);
        if (h != null) {
            return h;
        }
        for (Map.Entry<String, Handler> e : table.entrySet()) {
            if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    public int size() {
        return table.size();
    }
}
