package com.telrivel.peacantdoctor.article;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * favorited 1 removes the article from the favourites, 0 adds it.
 */
public class FavoriteSubmitRequest extends ApiRequest {

    public FavoriteSubmitRequest(int articleId, int favorited) {
        super(favorited == 1 ? "http://www.app-host.example/article/submit/delfavo"
                : "http://www.app-host.example/article/submit/addfavo");
        addParam("articleid", articleId + "");
    }
}
