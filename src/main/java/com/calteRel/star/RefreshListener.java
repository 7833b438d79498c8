/*
 * Declares four callbacks with no return values; two take arguments and two take none.
 */
package com.calteRel.star;

public interface RefreshListener {
    public void refreshlist(int num,String user);
    public void putimage(String userid,String serverpath);
    public void refreshhiddenusers();
    public void transfermsg();
}
