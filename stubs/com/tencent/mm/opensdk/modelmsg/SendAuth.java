// Stand-in for the WeChat open SDK's sign-in messages: the auth request and the answer carrying its code.
package com.tencent.mm.opensdk.modelmsg;

public class SendAuth {

    public static class Req {
        public String scope;
        public String state;
    }

    public static class Resp {
        public String code;
    }
}
