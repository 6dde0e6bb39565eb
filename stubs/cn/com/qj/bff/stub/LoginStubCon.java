/*
 * Stand-in for sign-in: keeps a UserSession for the given user code.
 */
package cn.com.qj.bff.stub;

import cn.com.qj.bff.core.auth.UserSession;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/web/stub", name = "登录替身")
public class LoginStubCon {

    @RequestMapping(value = "login.json", name = "登录")
    @ResponseBody
    public String login(HttpServletRequest request, String userCode) {
        // Stores a session for whatever userCode is passed; no password or other credential is
        // checked before the user is treated as signed in.
        request.getSession().setAttribute(UserSession.class.getName(), new UserSession(userCode));
        return userCode;
    }
}
