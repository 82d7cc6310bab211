/*
 * Response extending ListResponse with a WithdrawAccount list named bankList; the public field and
 * its accessors share the same storage.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.WithdrawAccount;

import java.util.ArrayList;

public class BankListResult extends ListResponse
{
  private static final long serialVersionUID = -8685099233549122615L;
  public ArrayList<WithdrawAccount> bankList;

  public ArrayList<WithdrawAccount> getBankList()
  {
    return this.bankList;
  }

  public void setBankList(ArrayList<WithdrawAccount> bankList)
  {
    this.bankList = bankList;
  }
}
