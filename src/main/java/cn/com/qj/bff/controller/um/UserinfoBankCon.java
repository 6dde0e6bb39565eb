/*
 * Serves the web endpoints that save, fetch, page, update and sign agreements for a user's
 * capital-channel account record. Each endpoint first checks for a user session, and the two write
 * endpoints stamp channel and tenant codes from the request before delegating to
 * UmUserinfoBankService. Updating drives account opening: it persists the edit, asks
 * ChannelUserService to insert the channel account, then records failure as data state 2 or
 * success as state 3 with the returned sub-account numbers. Agreement signing is then queued on a
 * shared thread pool. Signing checks the two sub-accounts in turn and moves the record to state 4
 * unless a query or signature step reports an error.
 */
package cn.com.qj.bff.controller.um;

import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.um.UmUserinfoBankDomain;
import cn.com.qj.bff.domain.um.UmUserinfoBankReDomain;
import cn.com.qj.bff.interceptor.service.BaseInterUtil;
import cn.com.qj.bff.service.cm.ChannelUserService;
import cn.com.qj.bff.service.um.UmUserinfoBankService;
import cn.com.qj.bff.springmvc.SpringmvcController;
import cn.com.qj.bff.util.MacAddressUtil;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.DateUtils;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/web/um/userinfoBank", name = "用户资金通道开户")
public class UserinfoBankCon extends SpringmvcController {
    /**
     * Prefix for every log key written by this controller, followed by the method name.
     */
    private static String CODE = "um.userinfoBank.con";

    @Override
    protected String getContext() {
        return "userinfoBank";
    }
    @Autowired
    private UmUserinfoBankService umUserinfoBankService;
    @Autowired
    private ChannelUserService channelUserService;

    /**
     * 增加用户资金通道开户信息
     *
     * @param userinfoBankjson
     */
    @RequestMapping(value = "saveUserinfoBank.json", name = "增加用户资金通道开户信息")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoBank(HttpServletRequest request, String userinfoBankjson) {
        // An empty JSON body is rejected before the session lookup, and the error bean carries the
        // text "null" as its message.
        if (StringUtils.isEmpty(userinfoBankjson)) {
            logger.error(CODE + ".saveUserinfoBank", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".saveAddress", "UserSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Channel and tenant codes sent in the JSON are replaced by values taken from the request,
        // so a client cannot choose them.
        UmUserinfoBankDomain umUserinfoBankDomain = (UmUserinfoBankDomain) JsonUtil.buildNormalBinder().getJsonToObject(userinfoBankjson, UmUserinfoBankDomain.class);
        umUserinfoBankDomain.setChannelCode(BaseInterUtil.getChannelCode(request));
        umUserinfoBankDomain.setTenantCode(getTenantCode(request));
        return umUserinfoBankService.saveUserinfoBank(umUserinfoBankDomain);
    }


    /**
     * 获取用户资金通道开户信息
     *
     * @param userinfoBankId
     */
    @RequestMapping(value = "getUserinfoBank.json", name = "获取用户资金通道开户信息")
    @ResponseBody
    public UmUserinfoBankReDomain getUserinfoBank(HttpServletRequest request, Integer userinfoBankId) {
        // A missing id gives a null response rather than an error bean, unlike the write
        // endpoints.
        if (StringUtils.isBlank(userinfoBankId)) {
            logger.error(CODE + ".getUserinfoBank", "param is null");
            return null;
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".getUserinfoBank", "UserSession is null");
            return null;
        }
        return umUserinfoBankService.getUserinfoBank(userinfoBankId);
    }


    /**
     * 查询用户资金通道开户列表
     */
    @RequestMapping(value = "queryUserinfoBankPage.json", name = "查询用户资金通道开户列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoBankReDomain> queryUserinfoBankPage(HttpServletRequest request) {
        if (null == getUserSession(request)) {
            logger.error(CODE + ".queryUserinfoBankPage", "UserSession is null");
            return null;
        }
        // Filter and paging values are built from the request parameters and passed to the service
        // without further checks here.
        Map<String, Object> map = assemMapParam(request);
        return umUserinfoBankService.queryUserinfoBankPage(map);
    }


    /**
     * 更新用户资金通道开户
     *
     * @param userinfoBankjson
     */
    @RequestMapping(value = "updateUserinfoBank.json", name = "更新用户资金通道开户")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoBank(HttpServletRequest request, String userinfoBankjson) throws ParseException {
        if (StringUtils.isBlank(userinfoBankjson)) {
            logger.error(CODE + ".updateUserinfoBank", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        if (null == getUserSession(request)) {
            logger.error(CODE + ".updateUserinfoBank", "UserSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserinfoBankDomain umUserinfoBankDomain = (UmUserinfoBankDomain) JsonUtil.buildNormalBinder().getJsonToObject(userinfoBankjson, UmUserinfoBankDomain.class);
        // The id is required because the existing record, the later state changes and the signing
        // lookup all key on it.
        final Integer userinfoBankId = umUserinfoBankDomain.getUserinfoBankId();
        if (userinfoBankId == null) {
            logger.error(CODE + ".updateUserinfoBank", "userinfoBankId is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userinfoBankId不能为空");
        }
        // The stored record is read before the edit is applied, so the state gate below sees the
        // state before this request; its userinfoCode is also used later by the background signing
        // task.
        final UmUserinfoBankReDomain userinfoBank = umUserinfoBankService.getUserinfoBank(userinfoBankId);
        // States 3 and 4 are both treated as already opened, so a record that was opened or signed
        // cannot be edited or re-opened through this endpoint.
        if (userinfoBank.getDataState() == 3 || userinfoBank.getDataState() == 4) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "当前已经开户成功请勿重新操作");
        }

        umUserinfoBankDomain.setChannelCode(BaseInterUtil.getChannelCode(request));
        umUserinfoBankDomain.setTenantCode(getTenantCode(request));
        HtmlJsonReBean htmlJsonReBean = umUserinfoBankService.updateUserinfoBank(umUserinfoBankDomain);
        // If the local update fails, the method stops before any external channel call is made.
        if (!htmlJsonReBean.isSuccess()) {
            return htmlJsonReBean;
        }
        String channelCode = BaseInterUtil.getChannelCode(request);

        // Round-tripping the domain through JSON turns its fields into a map, which the fixed
        // channel keys and the request's channel and tenant codes are then added to.
        Map<String, Object> map = JsonUtil.buildNonDefaultBinder().getJsonToMap(JsonUtil.buildNormalBinder().toJson(umUserinfoBankDomain),String.class, Object.class);
        map.put("fchannelCode", "pingan");
        map.put("proappCode", "022");
        map.put("channelCode", channelCode);
        map.put("tenantCode", getTenantCode(request));
        // The map is replaced by the service's reply, and only a "code" of "0000" counts as
        // success.
        map = channelUserService.channelUserInsert(map);
        logger.info(CODE + ".updateUserinfoBank.channelUserInsert", JsonUtil.buildNormalBinder().toJson(map));
        // On failure the channel's message is saved as the record's memo, the state is set to 2
        // and the same message is returned, so the record can be retried later because state 2
        // passes the gate above.
        if (!"0000".equals(map.get("code"))) {
            String msg = String.valueOf(map.get("msg"));
            Map<String, Object> bankMap = new HashMap<>();
            bankMap.put("memo", msg);
            umUserinfoBankService.updateUserinfoStateAndBankById(userinfoBankId, 2, null, bankMap);
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, msg);
        }
        // merSubAcctNo is stored as userinfoBankOcode and commonSubAcctNo as userinfoBankOcode1;
        // signAgreement later uses these for the SH_ and 00_ accounts respectively.
        String merSubAcctNo = String.valueOf(map.get("merSubAcctNo"));
        String commonSubAcctNo = String.valueOf(map.get("commonSubAcctNo"));
        Map<String, Object> bankMap = new HashMap<>();
        bankMap.put("userinfoBankOcode", merSubAcctNo);
        bankMap.put("userinfoBankOcode1", commonSubAcctNo);
        Date date = new Date();
        bankMap.put("userinfoBankDate", date);
        // The record moves to state 3 with the opening time, and the result of this update, not
        // the signing result, is what the client receives.
        htmlJsonReBean = umUserinfoBankService.updateUserinfoStateAndBankById(userinfoBankId, 3, null, bankMap);

        // 开户成功后异步签署协议
        // 容器会回收 request：后台只读留下的参数、地址与会话
        final Map<String, String[]> params = new HashMap<>(request.getParameterMap());
        // The IP is resolved now, on the request thread, and the wrapper returns it from
        // getRemoteAddr.
        final String ipAddress = BaseInterUtil.getIpAddress(request);
        // Passing false never creates a session, so this is null when the client has none.
        final HttpSession session = request.getSession(false);
        // Only these three methods answer from the captured values; every other call still
        // delegates to the wrapped request.
        final HttpServletRequest signRequest = new HttpServletRequestWrapper(request) {
            @Override
            public String getParameter(String name) {
                // Returns the first value of a repeated parameter, or null when the name was not
                // sent.
                return params.containsKey(name) ? params.get(name)[0] : null;
            }

            @Override
            public String getRemoteAddr() {
                return ipAddress;
            }

            @Override
            public HttpSession getSession(boolean create) {
                return session;
            }
        };
        // The task's HtmlJsonReBean is discarded, so a failed signature leaves the record in state
        // 3 and can be retried through the signAgreement endpoint.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                signAgreement(signRequest, userinfoBank.getUserinfoCode());
            }
        });
        return htmlJsonReBean;
    }

    /**
     * A single static pool of 100 threads is shared by all requests; when every thread is busy,
     * further signing tasks wait in the pool's queue.
     */
    private static final ExecutorService pool = Executors.newFixedThreadPool(100);

    /**
     * 签署协议：依次处理 SH_ 与 00_ 两个子账户，完成后状态置为 4
     *
     * @param userinfoCode
     */
    @RequestMapping(value = "signAgreement.json", name = "签署协议")
    @ResponseBody
    public HtmlJsonReBean signAgreement(HttpServletRequest request, String userinfoCode) {
        if (null == getUserSession(request)) {
            logger.error(CODE + ".signAgreement", "UserSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("userinfoCode", userinfoCode);
        // The record is looked up by userinfoCode alone, and only the first row returned is used.
        SupQueryResult<UmUserinfoBankReDomain> umUserinfoBankReDomainSupQueryResult = umUserinfoBankService.queryUserinfoBankPage(objectMap);
        if (umUserinfoBankReDomainSupQueryResult == null || CollectionUtils.isEmpty(umUserinfoBankReDomainSupQueryResult.getList())) {
            logger.error(CODE + ".signAgreement.queryUserinfoBankPage", userinfoCode);
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "账户信息暂未初始化");
        }
        UmUserinfoBankReDomain umUserinfoBankReDomain = umUserinfoBankReDomainSupQueryResult.getList().get(0);
        // Only state 3 may sign, so a record already in state 4 is rejected with the same
        // not-yet-opened error.
        if (umUserinfoBankReDomain.getDataState() != 3) {
            logger.error(CODE + ".signAgreement.queryUserinfoBankPage", userinfoCode);
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "账户信息暂未开通");
        }
        String channelCode = BaseInterUtil.getChannelCode(request);
        String tenantCode = getTenantCode(request);
        // One timestamp is taken so that both signatures report the same OpClickTime, formatted as
        // yyyyMMddHHmmss.
        Date date = new Date();

        // This map is reused for both sub-accounts, and the second pass overwrites the
        // account-specific keys set by the first.
        Map<String, Object> map = new HashMap<>();
        map.put("fchannelCode", "pingan");
        map.put("proappCode", "022");
        map.put("channelCode", channelCode);
        map.put("tenantCode", tenantCode);
        map.put("custAcctId", umUserinfoBankReDomain.getUserinfoBankOcode());
        // The SH_ prefix pairs the user code with userinfoBankOcode; for example, user code U1 is
        // queried as SH_U1.
        map.put("userinfoCode", "SH_" + userinfoCode);
        Map customerinfo = channelUserService.customerinfo(map);
        // "0001" aborts the whole signing, "0000" with OrangePay "F" triggers a signature, and any
        // other reply skips signing for this account and moves on to the next.
        if ("0001".equals(customerinfo.get("code"))) {
            String msg = String.valueOf(customerinfo.get("msg"));
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, msg);
        } else if ("0000".equals(customerinfo.get("code"))) {
            if ("F".equals(String.valueOf(customerinfo.get("OrangePay")))) {
                map.put("userinfoCode", "SH_" + userinfoCode);
                map.put("SubAcctNo", umUserinfoBankReDomain.getUserinfoBankOcode());
                try {
                    map.put("OpClickTime", DateUtils.parseDateToString(date, "yyyyMMddHHmmss"));
                } catch (ParseException e) {
                    // If formatting fails, OpClickTime is left unset for this call and signing
                    // still proceeds.
                    e.printStackTrace();
                }
                map.put("IpAddress", BaseInterUtil.getIpAddress(request));
                map.put("MacAddress", MacAddressUtil.getMacAddress());
                Map shMap = channelUserService.signAgreement(map);
                // A failed signature returns at once, leaving the 00_ account untouched and the
                // state at 3.
                if (!"0000".equals(shMap.get("code"))) {
                    String msg = String.valueOf(shMap.get("msg"));
                    return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, msg);
                }
            }
        }

        map.put("custAcctId", umUserinfoBankReDomain.getUserinfoBankOcode1());
        // The 00_ prefix pairs the user code with userinfoBankOcode1, the second sub-account
        // stored on opening.
        map.put("userinfoCode", "00_" + userinfoCode);
        customerinfo = channelUserService.customerinfo(map);
        if ("0001".equals(customerinfo.get("code"))) {
            String msg = String.valueOf(customerinfo.get("msg"));
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, msg);
        } else if ("0000".equals(customerinfo.get("code"))) {
            if ("F".equals(String.valueOf(customerinfo.get("OrangePay")))) {
                map.put("userinfoCode", "00_" + userinfoCode);
                map.put("SubAcctNo", umUserinfoBankReDomain.getUserinfoBankOcode1());
                try {
                    map.put("OpClickTime", DateUtils.parseDateToString(date, "yyyyMMddHHmmss"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                map.put("IpAddress", BaseInterUtil.getIpAddress(request));
                map.put("MacAddress", MacAddressUtil.getMacAddress());
                Map shMap = channelUserService.signAgreement(map);
                if (!"0000".equals(shMap.get("code"))) {
                    String msg = String.valueOf(shMap.get("msg"));
                    return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, msg);
                }
            }
        }
        Map<String, Object> bankMap = new HashMap<>();
        // The empty map means only the data state changes, to 4, marking both accounts as handled.
        return umUserinfoBankService.updateUserinfoStateAndBankById(umUserinfoBankReDomain.getUserinfoBankId(), 4, null, bankMap);
    }
}
