/*
 * Carries a list of integer agent ids, created empty so ids can be added without a null check.
 */
package com.galvomex.agent.entity;

import java.util.ArrayList;
import java.util.List;

public class CommenSearchParam {
	public List<Integer> agent_id = new ArrayList<Integer>();
}
