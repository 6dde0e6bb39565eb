/*
 * Base for MVC controllers. It gives each controller a logger named after its concrete subclass,
 * plus helpers that read the signed-in UserSession from the HTTP session under its class name, the
 * tenantCode parameter, and all parameters as one flat map. Subclasses supply getContext.
 */
package cn.com.qj.bff.springmvc;

import cn.com.qj.bff.core.auth.UserSession;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SpringmvcController {
    protected final CodeLogger logger = new CodeLogger(getClass());

    protected abstract String getContext();

    protected UserSession getUserSession(HttpServletRequest request) {
        // getSession(false) creates no session, so a request without one yields null rather than a
        // new, empty session.
        HttpSession session = request.getSession(false);
        return null == session ? null : (UserSession) session.getAttribute(UserSession.class.getName());
    }

    protected String getTenantCode(HttpServletRequest request) {
        return request.getParameter("tenantCode");
    }

    // 请求参数即查询条件
    protected Map<String, Object> assemMapParam(HttpServletRequest request) {
        Map<String, Object> map = new HashMap<>();
        // Keeps only each parameter's first value; for example, a=1&a=2 gives a=1.
        request.getParameterMap().forEach((key, values) -> map.put(key, values[0]));
        return map;
    }

    protected static class CodeLogger {
        private final Logger log;

        CodeLogger(Class<?> clazz) {
            log = LoggerFactory.getLogger(clazz);
        }

        public void error(String code, Object msg) {
            log.error("{} {}", code, msg);
        }

        public void info(String code, Object msg) {
            log.info("{} {}", code, msg);
        }
    }
}
