CREATE SCHEMA IF NOT EXISTS dbo;
CREATE TABLE IF NOT EXISTS dbo.TAT_Escalations (
  WorkflowName varchar(50),
  OverDueDateTime varchar(30),
  ZoneID varchar(50),
  HubID varchar(50),
  ClaimRefNo varchar(50),
  Delay varchar(50),
  Counter int,
  PendingWithRole varchar(50),
  WorkItemName varchar(100),
  TargetRole varchar(50),
  Action varchar(50),
  IsEliteCase boolean
);
