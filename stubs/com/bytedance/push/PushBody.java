// Stand-in for the push SDK's message (com.bytedance.push.PushBody): the fields the SDK reads.
package com.bytedance.push;

public class PushBody {
    public long id;
    public String title;
    public String text;
    public String imageUrl;
    public String open_url;
}
