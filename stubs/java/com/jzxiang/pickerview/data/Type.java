// Stand-in for the jzxiang TimePickerDialog library: the fields a picker shows.
package com.jzxiang.pickerview.data;

public enum Type {
    ALL, YEAR_MONTH_DAY, YEAR_MONTH, YEAR
}
