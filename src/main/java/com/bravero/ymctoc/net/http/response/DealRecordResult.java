/*
 * Response listing deal records in sumDeals together with two WithdrawAccount lists, a double
 * money amount and an int type. The account lists and sumDeals are private, while money and type
 * are public fields.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.DealRecord;
import com.bravero.ymctoc.net.model.WithdrawAccount;

import java.util.ArrayList;

public class DealRecordResult extends BaseResponse
{
  private static final long serialVersionUID = 3502058574440655012L;
  /**
   * Both account lists hold the same WithdrawAccount type; the list an entry sits in is all that
   * tells them apart here.
   */
  private ArrayList<WithdrawAccount> alipayAccounts;
  private ArrayList<WithdrawAccount> bankAccounts;
  /**
   * A primitive double, so it reads 0.0 when unset, unlike the nullable Double money in
   * DealRecordDetailResult.
   */
  public double money;
  private ArrayList<DealRecord> sumDeals;
  public int type;

  public ArrayList<WithdrawAccount> getAlipayAccounts()
  {
    return this.alipayAccounts;
  }

  public ArrayList<WithdrawAccount> getBankAccounts()
  {
    return this.bankAccounts;
  }

  public double getMoney()
  {
    return this.money;
  }

  public ArrayList<DealRecord> getSumDeals()
  {
    return this.sumDeals;
  }

  public int getType()
  {
    return this.type;
  }

  public void setAlipayAccounts(ArrayList<WithdrawAccount> alipayAccounts)
  {
    this.alipayAccounts = alipayAccounts;
  }

  public void setBankAccounts(ArrayList<WithdrawAccount> bankAccounts)
  {
    this.bankAccounts = bankAccounts;
  }

  public void setMoney(double money)
  {
    this.money = money;
  }

  public void setSumDeals(ArrayList<DealRecord> sumDeals)
  {
    this.sumDeals = sumDeals;
  }

  public void setType(int type)
  {
    this.type = type;
  }
}
