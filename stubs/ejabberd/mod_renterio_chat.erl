%% ejabberd module of this project (not part of ejabberd), compiled by start.sh with Debian's erlc. Two server
%% behaviours that the app's ChatUtils needs:
%% 1. vcard_from (set on the alias hosts "127.0.0.1"/localhost): ChatUtils.getUserVCard loads <id>@<HTTP host>, not
%%    <id>@ubuntuserver4java, and retries forever on an error reply. This answers vcard-temp 'get' for user@ALIAS
%%    with the vCard stored for user@vcard_from (an empty vCard when there is none).
%% 2. offline_push_delay (ms, on ubuntuserver4java): like Openfire, ejabberd pushes stored messages when a session
%%    sends its first available presence, which Smack sends inside login(); ChatUtils registers its chat listener
%%    only after login() returns, so a message pushed at once could be dropped. For sessions that have stored
%%    messages this holds that push back by the delay (the messages are still popped before any later stanza of
%%    the session is handled, so XEP-0013 getMessages() then returns none and nothing arrives twice).
-module(mod_renterio_chat).
-export([start/2, stop/1, reload/3, depends/2, mod_options/1, mod_opt_type/1, mod_doc/0,
         process_vcard_iq/1, c2s_self_presence/1]).
-define(NS_VCARD, <<"vcard-temp">>).

start(Host, _Opts) ->
    case gen_mod:get_module_opt(Host, ?MODULE, vcard_from) of
        undefined -> ok;
        _ -> gen_iq_handler:add_iq_handler(ejabberd_sm, Host, ?NS_VCARD, ?MODULE, process_vcard_iq)
    end,
    ejabberd_hooks:add(c2s_self_presence, Host, ?MODULE, c2s_self_presence, 40).
stop(Host) ->
    gen_iq_handler:remove_iq_handler(ejabberd_sm, Host, ?NS_VCARD),
    ejabberd_hooks:delete(c2s_self_presence, Host, ?MODULE, c2s_self_presence, 40).
reload(_Host, _NewOpts, _OldOpts) -> ok.
depends(_Host, _Opts) -> [].
mod_options(_Host) -> [{vcard_from, undefined}, {offline_push_delay, 0}].
mod_opt_type(vcard_from) -> econf:domain();
mod_opt_type(offline_push_delay) -> econf:non_neg_int().
mod_doc() -> #{desc => ["vCard alias hosts and delayed offline push for the Renterio app"]}.

process_vcard_iq(IQ) ->
    {U, S, _} = jid:tolower(xmpp:get_to(IQ)),
    case xmpp:get_type(IQ) of
        get ->
            case mod_vcard:get_vcard(U, gen_mod:get_module_opt(S, ?MODULE, vcard_from)) of
                [El | _] -> xmpp:make_iq_result(IQ, El);
                _ -> xmpp:make_iq_result(IQ, {xmlel, <<"vCard">>, [{<<"xmlns">>, ?NS_VCARD}], []})
            end;
        _ -> xmpp:make_error(IQ, xmpp:err_not_allowed())
    end.

c2s_self_presence({Pres, #{jid := JID} = State} = Acc) ->
    {U, S, _} = jid:tolower(JID),
    Delay = gen_mod:get_module_opt(S, ?MODULE, offline_push_delay),
    case Delay > 0 andalso xmpp:get_type(Pres) == available andalso not maps:is_key(pres_last, State)
         andalso maps:get(resend_offline, State, true) /= false
         andalso mod_offline:count_offline_messages(U, S) > 0 of
        true -> timer:sleep(Delay);
        false -> ok
    end,
    Acc.
