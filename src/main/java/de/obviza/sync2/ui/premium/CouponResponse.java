package de.obviza.sync2.ui.premium;

/**
 * The server's answer to a coupon check.
 */
public class CouponResponse {
}
