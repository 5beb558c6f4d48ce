-- Stand-in for the company's push server (XMPP), which cannot be had here: Debian's prosody with the
-- settings that server must have for the app's GDMService (Smack 3.2.1, no TLS, no SASL): plaintext
-- non-SASL login (XEP-0078, mod_legacyauth), in-band registration (XEP-0077), through which the
-- stand-in server's PushAccountServlet makes each device's account, and offline storage. The tests
-- start it (net.sytador.common.push.PushServer) with
--   PUSH_XMPP_DATA: a folder for its accounts, pid and log;
--   PUSH_XMPP_PORT: the client port, on 127.0.0.1 only.
-- Its domain is the push host of stubs/server/data/push_xmpp.json, which stubs/server/hosts points here.
-- By hand: PUSH_XMPP_DATA=$(mktemp -d) PUSH_XMPP_PORT=5222 prosody --config stubs/prosody/prosody.cfg.lua -F

-- started by whoever runs the tests (root in CI); it listens on loopback only
run_as_root = true
daemonize = false
data_path = ENV_PUSH_XMPP_DATA
pidfile = ENV_PUSH_XMPP_DATA .. "/prosody.pid"
certificates = ENV_PUSH_XMPP_DATA
log = { info = "*console" }

interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_PUSH_XMPP_PORT) }
c2s_interfaces = { "127.0.0.1" }

modules_enabled = {
    "roster";
    "disco";
    "ping";
    "legacyauth";
    "register";
}
-- mod_offline (loaded by default) keeps a push sent while the device is not connected
modules_disabled = { "s2s"; "s2s_auth_certs" }

-- the app's XMPP client turns TLS and SASL off: plaintext iq:auth must be allowed
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
authentication = "internal_hashed"
storage = "internal"

VirtualHost "push.shop.example"
