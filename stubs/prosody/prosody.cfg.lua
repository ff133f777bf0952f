-- Stands in for the VCMS push server (an XMPP server): Debian's prosody on loopback, started by
-- start.sh, which sets VCMS_PROSODY_DATA to a writable folder for accounts, offline messages and
-- the pid file. Devices register their own accounts in-band; no TLS.
data_path = ENV_VCMS_PROSODY_DATA
pidfile = "prosody.pid"
certificates = ENV_VCMS_PROSODY_DATA -- no certificates: no TLS
run_as_root = true -- CI runs as root; a loopback-only test server
log = { info = "*console" }

modules_enabled = { "roster", "saslauth", "disco", "register", "ping", "posix" }
modules_disabled = { "s2s", "s2s_auth_certs", "tls" }

c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
authentication = "internal_hashed"
storage = "internal"

-- The app connects to XMPP_HOST (127.0.0.1), which Smack also uses as the JID domain.
VirtualHost "127.0.0.1"
