// Stand-in for the account SDK's result of a one-key login: the passport ticket.
package com.bytedance.sdk.account.api.response;

public class LoginByTicketResponse {
    public String ticket;
}
