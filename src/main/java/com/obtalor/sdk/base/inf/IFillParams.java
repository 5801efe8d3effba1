package com.obtalor.sdk.base.inf;

import org.json.JSONObject;

/**
 * Something that adds its own fields to a request's parameters.
 */
public interface IFillParams {
    JSONObject getParams();
}
