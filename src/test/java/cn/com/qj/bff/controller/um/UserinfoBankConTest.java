/*
 * End-to-end tests of the bank-account endpoints. MockMvc posts form parameters, with a session
 * holding user u1, into a full Spring context whose platform.url points at PlatformStub on a free
 * loopback port. Results are checked in the JSON replies and by reading records back through the
 * services. The stub's store is static and shared by all tests, so each test uses its own
 * userinfoCode.
 */
package cn.com.qj.bff.controller.um;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.domain.um.UmUserinfoBankReDomain;
import cn.com.qj.bff.service.cm.ChannelUserService;
import cn.com.qj.bff.service.um.UmUserinfoBankService;
import cn.com.qj.stub.PlatformStub;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class UserinfoBankConTest {
    private static final String OPENED = "当前已经开户成功请勿重新操作";
    /**
     * Must equal, word for word, the msg PlatformStub returns when channelUserInsert gets a blank
     * userinfoCode.
     */
    private static final String REFUSED = "用户代码为空，开户失败";
    @Autowired
    private MockMvc mvc;
    @Autowired
    private UmUserinfoBankService umUserinfoBankService;
    @Autowired
    private ChannelUserService channelUserService;
    private final MockHttpSession session = new MockHttpSession();

    {
        // Stored under the class name, which is the key SpringmvcController.getUserSession reads,
        // so requests count as signed in as u1.
        session.setAttribute(UserSession.class.getName(), new UserSession("u1"));
    }

    @DynamicPropertySource
    static void platform(DynamicPropertyRegistry registry) throws Exception {
        // Port 0 lets the OS pick a free port; registering the URL here sets platform.url before
        // the context builds HtmlIBaseService.
        int port = PlatformStub.start(0).getAddress().getPort();
        registry.add("platform.url", () -> "http://127.0.0.1:" + port + "/");
    }

    private ResultActions call(String api, String name, Object value) throws Exception {
        return mvc.perform(post("/web/um/userinfoBank/" + api).session(session).param(name, "" + value));
    }

    private UmUserinfoBankReDomain save(String userinfoCode) throws Exception {
        call("saveUserinfoBank.json", "userinfoBankjson", "{\"userinfoCode\":\"" + userinfoCode + "\"}")
                .andExpect(jsonPath("$.success").value(true));
        return find(userinfoCode);
    }

    private UmUserinfoBankReDomain find(String userinfoCode) {
        // Queries the platform straight through the service and takes the first match, which
        // relies on the test's unique userinfoCode.
        return umUserinfoBankService.queryUserinfoBankPage(Map.of("userinfoCode", userinfoCode)).getList().get(0);
    }

    private ResultActions open(UmUserinfoBankReDomain bank, String json) throws Exception {
        // Appends a JSON fragment after the id; for example, id 3 with ,"userinfoCode":"open"
        // posts {"userinfoBankId":3,"userinfoCode":"open"}, and an empty fragment sends the id
        // alone.
        return call("updateUserinfoBank.json", "userinfoBankjson", "{\"userinfoBankId\":" + bank.getUserinfoBankId() + json + "}");
    }

    private void assertBothSigned(UmUserinfoBankReDomain bank) {
        assertEquals(4, bank.getDataState());
        for (String custAcctId : new String[] {bank.getUserinfoBankOcode(), bank.getUserinfoBankOcode1()}) {
            assertEquals("T", channelUserService.customerinfo(Map.of("custAcctId", custAcctId)).get("OrangePay"));
        }
    }

    @Test
    void saveAndGet() throws Exception {
        UmUserinfoBankReDomain bank = save("get");
        call("getUserinfoBank.json", "userinfoBankId", bank.getUserinfoBankId())
                .andExpect(jsonPath("$.userinfoCode").value("get")).andExpect(jsonPath("$.dataState").value(0));
        // A blank id finds no record, and the test expects an empty response body for it.
        call("getUserinfoBank.json", "userinfoBankId", "").andExpect(content().string(""));
    }

    @Test
    void refusesEmptyJsonAndNoSignIn() throws Exception {
        UmUserinfoBankReDomain bank = save("anon");
        call("saveUserinfoBank.json", "userinfoBankjson", "").andExpect(jsonPath("$.errorCode").value("error"));
        // Invalidating the mock session makes the later requests arrive without a session, so each
        // of them runs signed out.
        session.invalidate();
        call("saveUserinfoBank.json", "userinfoBankjson", "{}").andExpect(jsonPath("$.errorCode").value("error"));
        call("queryUserinfoBankPage.json", "userinfoCode", "anon").andExpect(content().string(""));
        open(bank, ",\"userinfoCode\":\"anon\"").andExpect(jsonPath("$.msg").value("null"));
        call("signAgreement.json", "userinfoCode", "anon").andExpect(jsonPath("$.msg").value("null"));
    }

    @Test
    void queryMatchesRequestFields() throws Exception {
        save("query");
        save("other");
        // Two records under different codes, plus those left by other tests, must narrow to the
        // one matching the request's userinfoCode.
        call("queryUserinfoBankPage.json", "userinfoCode", "query")
                .andExpect(jsonPath("$.list.length()").value(1)).andExpect(jsonPath("$.list[0].userinfoCode").value("query"));
    }

    @Test
    void openThenSignsInBackground() throws Exception {
        UmUserinfoBankReDomain bank = save("open");
        open(bank, ",\"userinfoCode\":\"open\"").andExpect(jsonPath("$.success").value(true));
        // Signing finishes after the open reply, so this polls at most 50 times at 100 ms each,
        // about 5 s, before asserting.
        for (int i = 0; i < 50 && find("open").getDataState() != 4; i++) {
            Thread.sleep(100);
        }
        assertBothSigned(find("open"));
        open(bank, "").andExpect(jsonPath("$.msg").value(OPENED));
    }

    @Test
    void openRefusedByChannelKeepsItsMessage() throws Exception {
        UmUserinfoBankReDomain bank = save("refused");
        // This JSON lacks userinfoCode, and the reply must carry the stub's blank-code refusal
        // verbatim.
        open(bank, "").andExpect(jsonPath("$.msg").value(REFUSED));
        call("getUserinfoBank.json", "userinfoBankId", bank.getUserinfoBankId())
                .andExpect(jsonPath("$.dataState").value(2)).andExpect(jsonPath("$.memo").value(REFUSED));
    }

    @Test
    void signNeedsAnOpenedRecordThenSignsBoth() throws Exception {
        UmUserinfoBankReDomain bank = save("sign");
        call("signAgreement.json", "userinfoCode", "sign").andExpect(jsonPath("$.msg").value("账户信息暂未开通"));
        call("signAgreement.json", "userinfoCode", "none").andExpect(jsonPath("$.msg").value("账户信息暂未初始化"));
        // Opens the channel accounts directly, bypassing the endpoint, and stores both
        // sub-accounts with state 3, so the record is opened but still unsigned.
        Map accounts = channelUserService.channelUserInsert(Map.of("userinfoCode", "sign"));
        umUserinfoBankService.updateUserinfoStateAndBankById(bank.getUserinfoBankId(), 3, null,
                Map.of("userinfoBankOcode", accounts.get("merSubAcctNo"), "userinfoBankOcode1", accounts.get("commonSubAcctNo")));
        open(bank, "").andExpect(jsonPath("$.msg").value(OPENED));
        // Signing now marks both sub-accounts signed and moves the record to state 4.
        call("signAgreement.json", "userinfoCode", "sign").andExpect(jsonPath("$.success").value(true));
        assertBothSigned(find("sign"));
    }
}
