/*
 * Holds one player account's fields for subclasses such as PaidPlayer to read and fill. Only id,
 * name, password and email have public setters. The dates, website, delivery settings and
 * duff-email fields can otherwise be set only through protected access, from this package or
 * subclasses. toString renders every field as a bracketed KEY->value pair.
 */
package player.account;

import java.sql.Date;

public class PlayerRecord extends PlayerBase
{
    protected int playerId;
    protected Date lastPaid;
    protected Date subscriptionEnd;
    protected String name;
    protected String password;
    protected String email;
    protected String website;
    protected int htmlDelivery;
    protected int emailDelivery;
    protected int duffEmail;
    protected String duffEmailDate;

    public PlayerRecord()
    {
    }

    public final int getPlayerId()
    {
        return playerId;
    }

    public final void setPlayerId(int id)
    {
        playerId = id;
    }

    public final Date getLastPaid()
    {
        return lastPaid;
    }

    public final Date getSubscriptionEnd()
    {
        return subscriptionEnd;
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(String newName)
    {
        this.name = newName;
    }

    public final String getPassword()
    {
        return password;
    }

    public final void setPassword(String pwd)
    {
        password = pwd;
    }

    public final String getEmail()
    {
        return email;
    }

    public final void setEmail(String newEmail)
    {
        this.email = newEmail;
    }

    public final String getWebsite()
    {
        return website;
    }

    public final int getHtmlDelivery()
    {
        return htmlDelivery;
    }

    public final int getEmailDelivery()
    {
        return emailDelivery;
    }

    public final int getDuffEmail()
    {
        return duffEmail;
    }

    public final String getDuffEmailDate()
    {
        return duffEmailDate;
    }

    public String toString()
    {
        // The prefix uses the runtime class name, so a PaidPlayer prints
        // "player.account.PaidPlayer:".
        StringBuffer sb = new StringBuffer(getClass().getName() + (":"));
        sb.append(" [PLAYERID->" + Integer.toString(getPlayerId()) + "]");
        // Null dates and strings print as "null" through string concatenation.
        sb.append(" [LAST_PAID->" + getLastPaid() + "]");
        sb.append(" [DAY_SUBSCRIPTION_ENDS->" + getSubscriptionEnd() + "]");
        sb.append(" [NAME->" + getName() + "]");
        sb.append(" [PASSWORD->" + getPassword() + "]");
        // Email and website values over 80 characters keep their first 80 plus a "(truncated to 80
        // chars)" marker; a 100-character email prints 80 characters then the marker, while null
        // prints "null".
        sb.append(" [EMAIL->" + (getEmail() != null && getEmail().length() > 80 ? getEmail().substring(0, 80) + "(truncated to 80 chars)" : getEmail()) + "]");
        sb.append(" [WWWSITE->" + (getWebsite() != null && getWebsite().length() > 80 ? getWebsite().substring(0, 80) + "(truncated to 80 chars)" : getWebsite()) + "]");
        sb.append(" [HTML_DELIVERY->" + Integer.toString(getHtmlDelivery()) + "]");
        sb.append(" [EMAIL_DELIVERY->" + Integer.toString(getEmailDelivery()) + "]");
        sb.append(" [DUFF_EMAIL->" + Integer.toString(getDuffEmail()) + "]");
        sb.append(" [DUFF_EMAIL_DATE->" + getDuffEmailDate() + "]");
        return sb.toString();
    }
}
