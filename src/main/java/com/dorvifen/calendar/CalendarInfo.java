/*
 * Holds one calendar's row id and account names; only code in this package can construct it.
 */
package com.dorvifen.calendar;

public final class CalendarInfo
{
    public long id;
    public String accountName;
    public String displayName;
    public String ownerAccount;
    
    CalendarInfo(long id, String accName, String name, String owner)
    {
        this.id = id;
        this.accountName = accName;
        this.displayName = name;
        this.ownerAccount = owner;
    }
}
