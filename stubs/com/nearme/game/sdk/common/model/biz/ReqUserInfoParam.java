package com.nearme.game.sdk.common.model.biz;

/**
 * Stand-in for the OPPO game SDK's user-info request (com.nearme.game.sdk.common.model.biz.
 * ReqUserInfoParam), which no registry serves: the token and ssoid of a user-info request.
 */
public class ReqUserInfoParam {

    private final String token;
    private final String ssoid;

    public ReqUserInfoParam(String token, String ssoid) {
        this.token = token;
        this.ssoid = ssoid;
    }
}
