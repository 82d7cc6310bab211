package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Evaluate;

/**
 * The evaluate as it stands after a reply.
 */
public class EvaluateResult extends BaseResponse {
    private static final long serialVersionUID = -4864334767602765718L;

    public Evaluate evaluate;

    public Evaluate getEvaluate() {
        return evaluate;
    }
}
