// Stand-in for the ad SDK's render target type, which if_ names; it has no members.
package com.chartboost.sdk.impl;

public interface tg {
}
