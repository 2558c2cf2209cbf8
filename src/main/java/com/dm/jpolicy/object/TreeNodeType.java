/*
 * Integer codes that tell tree nodes apart: a node reports its kind through getNodeType, as User
 * returns USER, and other code compares a node's or its parent's code to choose behaviour. The
 * values are neither contiguous nor ordered by tree depth, so only equality checks on them mean
 * anything. Each code here is distinct, so a new one must not reuse any listed value.
 */
package com.dm.jpolicy.object;

/**
 * 树型节点
 */

public interface TreeNodeType
{
  /**
   * NONE is -1, outside the non-negative range that every other code uses.
   */
  int NONE                 = -1;
  int CONSOLE_ROOT         = 0;
  int SERVER_GROUP         = 1;
  int SERVER_URL           = 2;

  /**
   * Collection and item codes mostly come in plural and singular pairs one apart, e.g. AUDITS 105
   * and AUDIT 106, though ONLINEBAKS 110 and ONLINEBAK 115 are not adjacent.
   */
  int AUDITS               = 105;
  int AUDIT                = 106;
  int SEQUENCES            = 108;
  int SEQUENCE             = 109;
  /**
   * User compares its parent's code to SECURITY; a user under it returns null from getSubNodes.
   */
  int SECURITY             = 51;
  int DICTIONARIES         = 52;
  int DATABASES            = 53;
  /**
   * Only when a User's grandparent is DATABASE does refresh clear its sub nodes and isNodeExpanded
   * read the stored flag; otherwise it reports expanded.
   */
  int DATABASE             = 54;
  int SCHEMAS              = 55;
  int SCHEMA               = 56;
  int DATA_FILE            = 58;
  int MANAGE               = 100;
  int AGENT                = 101;
  int ALARM                = 102;
  int ALARMS               = 124;

  int OPERATOR             = 103;
  int OPERATORS            = 123;
  int JOB                  = 104;
  int JOBS                 = 125;

  int ONLINEBAK            = 115;
  int ONLINEBAKS           = 110;
  int MAINTAIN_PLAN        = 111;
  int TABLE_COPIES         = 112;
  int TABLE_COPY           = 113;
  int PASSWORD_MANAGEMENT  = 116;
  int PASSWORD_HISTORY     = 118;
  int DISABLED_USERS       = 119;
  int DISABLED_USER        = 120;

  int TABLES               = 3;
  int TABLE_COLUMNS        = 4;
  int VIEW_COLUMNS         = 5;
  int PROCEDURE_COLUMNS    = 6;
  int VIEWS                = 7;
  int PROCEDURES           = 8;
  int USERS                = 15;
  int ROLES                = 16;
  int USER                 = 37;
  int ROLE                 = 38;

  int LOGINS               = 121;
  int LOGIN                = 122;

  int SYSTEM_PRIVILEGES    = 59;
  int SYSTEM_PRIVILEGE     = 60;
  int OBJECT_PRIVILEGES    = 61;
  int OBJECT_PRIVILEGE     = 62;

  int INDICES              = 17;
  int TRIGGERS             = 18;
  int TABLE                = 29;
  int COLUMN               = 30;
  int VIEW                 = 31;
  int PROCEDURE            = 32;
  int DICTIONARY           = 36;
  int INDEX                = 39;
  int TRIGGER              = 40;
  int BACKUPS              = 126;
  int BACKUP               = 127;
  int DATAREGROUPS         = 128;
  int DATAREGROUP          = 129;
  int DATACONSISTENCIES    = 130;
  int DATACONSISTENCY      = 131;
  int UPDATESTATINFOS      = 132;
  int UPDATESTATINFO       = 133;
  int POLICIES             = 98;
  int POLICY               = 99;
  /**
   * LEVELS through CATEGORY take 134 to 137, the highest codes in use.
   */
  int LEVELS               = 134;
  int LEVEL                = 135;
  int CATEGORIES           = 136;
  int CATEGORY             = 137;
}
