/*
 * Describes one subscription purchase and derives its end date and reminder date from the purchase
 * time. getExpiredDate and getNotificationDate compute their dates lazily and cache them in the
 * public date fields, so a value already set in a field is returned unchanged. isInRenewalWindow
 * calls both and checks whether the current moment lies between them.
 */
package app.billing.model;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SubscribeResult extends BillingResult {

	public String subscriptionId;
	public String subscriptionType;

    public String originalJson;

	public String orderId;
	public int purchaseState;
	public long purchaseTime;

	public String packageName;

	public String token;

	public boolean subscribed;
    public boolean autoRenewing;

	public Date expiredDate;
    public Date notificationDate;

    /**
     * Adds one month to purchaseTime when the id contains "monthly", otherwise one year, using a
     * default-locale Calendar. Calendar clamps the day, so a monthly purchase on Jan 31 expires on
     * Feb 28 or 29. A zero time or a null id returns null and caches nothing.
     */
    public Date getExpiredDate() {
        if( purchaseTime == 0 || subscriptionId == null) return null;
        if( expiredDate == null) {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(new Date(purchaseTime));
            if(  subscriptionId.contains("monthly")) {
                calendar.add(Calendar.MONTH, 1);
            } else {
                calendar.add(Calendar.YEAR, 1);
            }
            expiredDate = calendar.getTime();
        }
        return expiredDate;
    }

    /**
     * Builds the same end date as getExpiredDate on its own, without reading expiredDate, then
     * goes back 14 days. A yearly purchase on Jun 30 gets a notification date of Jun 16 of the
     * following year.
     */
    public Date getNotificationDate() {
        if( purchaseTime == 0 || subscriptionId == null) return null;
        if( notificationDate == null) {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(new Date(purchaseTime));
            if(  subscriptionId.contains("monthly")) {
                calendar.add(Calendar.MONTH, 1);
                calendar.add(Calendar.DATE, -14);
            } else {
                calendar.add(Calendar.YEAR, 1);
                calendar.add(Calendar.DAY_OF_YEAR, -14);
            }
            notificationDate = calendar.getTime();
        }
        return notificationDate;
    }

    /**
     * True only for ids containing "annual", and only when now is strictly after the notification
     * date and strictly before the expiry. Ids without "annual", and results with no purchase
     * time, give false.
     */
    public boolean isInRenewalWindow() {
        Date nd = getNotificationDate();
        Date ed = getExpiredDate();
        if( nd != null && ed != null && (subscriptionId != null && subscriptionId.contains("annual"))) {
            Date now = new Date();
            long distanceFromNotification = now.getTime()-nd.getTime();
            long distanceToExc = ed.getTime()-now.getTime();
            return distanceFromNotification > 0 && distanceToExc > 0;
        }
        return false;
    }

	@Override
	public String toString() {
		return "SubscribeResult{" +
				"subsId='" + subscriptionId + '\'' +
				", subType='" + subscriptionType + '\'' +
				", originalJson='" + originalJson + '\'' +
				", orderId='" + orderId + '\'' +
				", purchaseState=" + purchaseState +
				", purchaseTime=" + purchaseTime +
				", packageName='" + packageName + '\'' +
				", token='" + token + '\'' +
				", subscribed=" + subscribed +
				", price='" + null + '\'' +
				", expiredDate=" + expiredDate +
                ", notificationDate=" + notificationDate +
				", autoRenewing=" + autoRenewing +
				'}';
	}
}
