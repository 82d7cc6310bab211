/*
 * Describes one payout account, Alipay or bank, with account number, holder name, bank name and an
 * image. Its kind is the int in type, for which ACCOUNT_TYPE_ALIPAY (0) and ACCOUNT_TYPE_BANK (1)
 * are the named values.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class WithdrawAccount extends BaseObject {
    private static final long serialVersionUID = 7670312781278028737L;

    /**
     * setType does no check, so values other than 0 and 1 are stored as given; a new instance
     * starts with type 0, the Alipay value.
     */
    public static final int ACCOUNT_TYPE_ALIPAY = 0;
    public static final int ACCOUNT_TYPE_BANK = 1;
    /**
     * bankId has no getter or setter and is reached only as a public field.
     */
    public String bankId;

    public String account;
    public String accountName;
	public String bankName;
	public int type;
	public BaseImage image;

    public String getAccount() {
        return account;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getBankName() {
        return bankName;
    }

    public BaseImage getImage()
	{
		return image;
	}

    public int getType() {
        return type;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setImage(BaseImage image)
    {
        this.image = image;
    }

    public void setType(int type) {
        this.type = type;
    }


}
