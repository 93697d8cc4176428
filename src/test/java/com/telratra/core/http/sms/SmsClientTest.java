/*
 * Runs the three SMS clients against a local MockWebServer and checks both what each posts and the
 * reply each builds. SmsClient posts JSON with an Authorization header, while SySmsClient and
 * ClSmsClient post name-sorted forms. Validation stops a bad request before any post, and failed
 * or unreadable replies map to fixed statuses. start and stop give each test a fresh server, so
 * queued replies and recorded requests never carry over between tests.
 */
package com.telratra.core.http.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SmsClientTest {

    private MockWebServer server;

    @Before
    public void start() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a valid JSON request aimed at this test's server, varying only the phone number; the
     * key stays unset, so the client must build the header value from user name and password.
     */
    private SmsReq smsReq(String phoneNo) {
        SmsReq req = new SmsReq();
        req.setPhoneNo(phoneNo);
        req.setMesageContent("您的验证码是1234");
        req.setModeID("M01");
        req.setSysID("S01");
        req.setUrl(server.url("/sms").toString());
        req.setAuth("Authorization");
        req.setUserName("user");
        req.setPassword("pw");
        return req;
    }

    @Test
    public void smsClientPostsJsonWithBasicKeyAndReadsTheJsonReply() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"msg\":\"发送成功\"}"));
        SmsRes res = new SmsClient().send(smsReq("13800000000"), null);
        assertEquals(Integer.valueOf(1), res.getStatus());
        assertEquals("发送成功", res.getMsg());
        RecordedRequest request = server.takeRequest();
        // With no key set, the client must send this Basic value under the header named by auth.
        assertEquals("Basic dXNlcjpwdw==", request.getHeader("Authorization"));
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("\"phoneNo\":\"13800000000\"") && body.contains("\"modeID\":\"M01\""));
    }

    @Test
    public void sySmsClientPostsAFormAndReadsStatusFromTheReplyLine() throws Exception {
        // The part after the comma on the first line, 107, must become the status, and msg must be
        // the description the client gives for that code.
        server.enqueue(new MockResponse().setBody("20261216101500123,107\n13800000000,1"));
        SySmsReq req = new SySmsReq();
        req.setUrl(server.url("/msg/HttpSendSM").toString());
        req.setAccount("a");
        req.setPswd("p");
        req.setMobile("13800000000");
        req.setMsg("验证码 1234");
        SySmsRes res = new SySmsClient().send(req, null);
        assertEquals(Integer.valueOf(107), res.getStatus());
        assertEquals("包含错误的手机号码", res.getMsg());
        String body = server.takeRequest().getBody().readUtf8();
        // needstatus is unset, so nothing appears between msg and pswd; the text is
        // percent-encoded with its space as +, and only the prefix through pswd is fixed because
        // more fields may follow.
        assertTrue(body, body.startsWith("account=a&mobile=13800000000&msg=%E9%AA%8C%E8%AF%81%E7%A0%81+1234&pswd=p&"));
    }

    @Test
    public void clSmsClientPostsAFormAndReadsStatusFromTheReplyLine() throws Exception {
        server.enqueue(new MockResponse().setBody("20261216101500123,0"));
        ClSmsReq req = new ClSmsReq();
        req.setUrl(server.url("/msg/HttpBatchSendSM").toString());
        req.setAccount("a");
        req.setPswd("p");
        req.setMobile("13800000000,13900000000");
        req.setMsg("hi");
        req.setProduct("P1");
        ClSmsRes res = new ClSmsClient().send(req, null);
        assertEquals(Integer.valueOf(0), res.getStatus());
        assertEquals("提交成功", res.getMsg());
        String body = server.takeRequest().getBody().readUtf8();
        // product sorts between msg and pswd, and the comma between the two numbers arrives
        // encoded as %2C.
        assertTrue(body, body.startsWith("account=a&mobile=13800000000%2C13900000000&msg=hi&product=P1&pswd=p&"));
    }

    @Test
    public void smsClientRefusesABadRequestBeforeSending() throws Exception {
        try {
            new SmsClient().send(smsReq("1380000"), null);
            fail();
        } catch (Exception e) {
            assertEquals("接收人手机号码格式错误，请正确输入！", e.getMessage());
        }
        SmsReq noPassword = smsReq("13800000000");
        // A blank password must count as missing, not only a null one.
        noPassword.setPassword(" ");
        try {
            new SmsClient().send(noPassword, null);
            fail();
        } catch (Exception e) {
            assertEquals("短信密码不能为空！", e.getMessage());
        }
        // Zero requests on the server shows both failures came from validation before any post.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void failedOrUnreadableRepliesGiveStatusTwoOrNoStatus() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        // An HTTP 500 must give status 2 rather than an exception.
        assertEquals(Integer.valueOf(2), new SmsClient().send(smsReq("13800000000"), null).getStatus());

        // The two queued replies are used in order by the two sends below: one has no comma, and
        // one has a non-numeric part after the comma, so each must leave status null; the request
        // has only a URL, so ClSmsClient must send it without validating the other fields.
        server.enqueue(new MockResponse().setBody("20261216101500123"));
        server.enqueue(new MockResponse().setBody("20261216101500123,abc"));
        ClSmsReq req = new ClSmsReq();
        req.setUrl(server.url("/msg").toString());
        assertNull(new ClSmsClient().send(req, null).getStatus());
        assertNull(new ClSmsClient().send(req, null).getStatus());
    }
}
