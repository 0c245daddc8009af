// Stand-in for the ad SDK's player listener type, which if_ names; it has no members.
package com.chartboost.sdk.impl;

public interface lf {
}
