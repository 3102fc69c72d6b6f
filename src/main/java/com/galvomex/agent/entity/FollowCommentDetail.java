/*
 * Gson model holding a list of FollowComment entries under the key comments.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class FollowCommentDetail extends BaseEntity {

    public List<FollowComment> comments;
}
