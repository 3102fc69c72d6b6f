/*
 * Upload response whose data field lists the resulting SurveyTableImage entries.
 */
package com.galvomex.agent.entity;

import java.util.List;

/**
 @class describe 上传图片结果
 */
public class UpLoadSurveyImageResult extends  BaseEntity {
    public List<SurveyTableImage> data;
}
