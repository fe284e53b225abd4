/*
 * Carries a user's account summary as strings: name, ID, coupon, point and visitor-code counts,
 * each with a getter and setter. Every field starts as an empty string, so a getter returns ""
 * rather than null until its setter is called.
 */
package struct;

/*
用户账户信息
 */
public class UserAccountInfo {
    private String user_name = "";                          // 用户名
    private String user_id = "";                            // 用户ID
    /**
     * Counts are stored as strings, so a caller must parse them before comparing coupon_use with
     * coupon_total or doing arithmetic.
     */
    private String coupon_total = "";                       // 优惠券总张数
    private String coupon_use = "";                         // 可使用优惠券张数
    private String point_total = "";                        // 总积分
    private String point_use = "";                          // 可用积分
    private String visitcard_total = "";                    // 访客码总张数

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCoupon_total() {
        return coupon_total;
    }

    public void setCoupon_total(String coupon_total) {
        this.coupon_total = coupon_total;
    }

    public String getCoupon_use() {
        return coupon_use;
    }

    public void setCoupon_use(String coupon_use) {
        this.coupon_use = coupon_use;
    }

    public String getPoint_total() {
        return point_total;
    }

    public void setPoint_total(String point_total) {
        this.point_total = point_total;
    }

    /**
     * No check ties point_use to point_total, and any string, including null, is stored as passed.
     */
    public void setPoint_use(String point_use) {
        this.point_use = point_use;
    }

    public String getPoint_use() {
        return point_use;
    }

    /**
     * Visitor codes have only a total, with no usable-count field like coupons and points have.
     */
    public void setVisitcard_total(String visitcard_total) {
        this.visitcard_total = visitcard_total;
    }

    public String getVisitcard_total() {
        return visitcard_total;
    }
}
