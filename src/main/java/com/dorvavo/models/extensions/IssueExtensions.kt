/*
 * Copies an issue's id, name and title id into the API model; all other fields are dropped.
 */
package com.dorvavo.models.extensions

import com.dorvavo.models.Issue
import io.swagger.client.models.IssueAppData

fun Issue.toIssueAppData() = IssueAppData(id, name, titleId)
