/*
 * Declares a data service with no members of its own.
 */
package org.galdalin.ringtonesen.service;

public class RecommandAppDataService extends BaseDataService {
}
