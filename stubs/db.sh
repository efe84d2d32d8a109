#!/usr/bin/env bash
# Stand-in for the SQL Server: installs and starts PostgreSQL, creates the role and database that
# conf/RGICL_CMS_WS.properties names, and loads the schema. Safe to run twice.
set -e
cd "$(dirname "$0")/.."
command -v pg_ctlcluster >/dev/null || { apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql; }
v=$(ls /etc/postgresql | sort -n | tail -1)
pg_isready -q || { rm -f /run/postgresql/.s.*; pg_ctlcluster --skip-systemctl-redirect "$v" main start; }
p() { sed -n "s/^$1=//p" conf/RGICL_CMS_WS.properties; }
runuser -u postgres -- psql -q -v u="$(p DB_USERNAME)" -v pw="$(p DB_PASSWORD)" -v db="$(p DB_NAME)" <<'SQL'
SELECT format('CREATE ROLE %I LOGIN PASSWORD %L', :'u', :'pw') WHERE NOT EXISTS (SELECT FROM pg_roles WHERE rolname = :'u') \gexec
SELECT format('CREATE DATABASE %I OWNER %I', :'db', :'u') WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = :'db') \gexec
SQL
PGPASSWORD="$(p DB_PASSWORD)" psql -q -h "$(p DB_SERVER)" -p "$(p DB_PORT)" -U "$(p DB_USERNAME)" -d "$(p DB_NAME)" -v ON_ERROR_STOP=1 -f src/main/sql/TAT_Escalations.sql
