/*
 * Payment row with amounts and bargain id kept as strings, plus delete and edit flags.
 */
package com.galvomex.agent.entity;

public class PaymentsBean {
    public int id;
    public String created_at;
    public String paid_commission;
    public String receivable_commission;
    public String bargain_id;
    public String type;
    public String updated_at;
    public boolean if_delete;
    public boolean if_edit;
}
