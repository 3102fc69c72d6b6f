package com.galvomex.agent.entity;

import java.util.List;

/**
 * Each item in data is parsed as AssignersBean, the same item type BarginDetail uses for
 * assigners. Gson drops sample keys that AssignersBean does not declare, such as update_rule.
 */
public class BargainHouseEdit extends BaseEntity {
    /*
    *data": [
            {
                "name": "居间费用",
                "if_default": false,
                "if_edit": true,
                "if_system": false,
                "is_change": true,
                "department_only": false,
                "rounding_mode": "ROUND_UP",
                "id": 182,
                "code": "36016",
                "system_config_id": "1",
                "type": "bargain",
                "value": "data",
                "if_personal": true,
                "if_pay": false,
                "check_strategy": "notEmpty",
                "compatible_types": ["buy", "hire", "plot"],
                "view_type": "ckdh_prop",
                "update_list": true,
                "fee_type_index": "assign_fee_type_dom",
                "update_rule": {
                "bargain_no": [],
                "assign_fee_type": [],
                "agency_fee_type": [],
                "payment_fee_type": ["NULL"],
                "is_only": false
            }
            }
    * ]
    */
    public List<AssignersBean> data;
}
