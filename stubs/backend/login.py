"""Start and login: the app version check, the connection check host, the orw_api login, and the
one-time codes of pending logins (verify_otp, resend_otp)."""
import random

from core import STORE, action, route, sha256


@route('GET', r'/api/check_app_version\.php')
def check_app_version(req):
    try:
        version = int(req.query.get('app_version', '0'))
    except ValueError:
        version = 0
    if version >= int(STORE['app_version']):
        return {'message': 'Ok'}
    return {'message': 'Please update the app to version %s' % STORE['app_version']}


@route('GET', r'/')
def connection_check(req):
    return {'message': 'Ok'}


@action('login')
def login(req):
    p = req.params
    user = next((u for u in STORE['users'] if u['loginid'].lower() == p.get('loginid', '').lower()), None)
    if user is None or sha256(user['password'] + p.get('nonce', '')) != p.get('Login_password'):
        return {'response': '0', 'response_text': 'Invalid login id or password'}
    return {'response': '1', 'response_text': 'Login successful', 'user_id': user['user_id'],
            'user_name': user['user_name'], 'app_token': user['app_token']}


def start_pending_login(temp_loginid, user_id, user_name):
    """Opens (or renews) the pending login of temp_loginid with a new four-digit code; returns it."""
    rows = STORE.setdefault('pending_logins', [])
    old = [r['otp'] for r in rows if r['temp_loginid'] == temp_loginid]
    code = old[0] if old else ''
    while code in old + ['']:
        code = '%04d' % random.randint(0, 9999)
    rows[:] = [r for r in rows if r['temp_loginid'] != temp_loginid]
    rows.append({'temp_loginid': temp_loginid, 'otp': code, 'user_id': user_id, 'user_name': user_name})
    return code


def pending_login(req):
    return next((r for r in STORE.get('pending_logins', []) if r['temp_loginid'] == req.params.get('temp_loginid')), None)


@action('verify_otp')
def verify_otp(req):
    row = pending_login(req)
    if row is None:
        return {'response': '0', 'response_text': 'No login is waiting for a code', 'user_id': '', 'user_name': ''}
    if row['otp'] != req.params.get('otp'):
        return {'response': '0', 'response_text': 'Invalid code', 'user_id': row['user_id'], 'user_name': row['user_name']}
    STORE['pending_logins'].remove(row)
    return {'response': '1', 'response_text': 'Code verified', 'user_id': row['user_id'], 'user_name': row['user_name']}


@action('resend_otp')
def resend_otp(req):
    row = pending_login(req)
    if row is None:
        return {'response': '0', 'response_text': 'No login is waiting for a code'}
    start_pending_login(row['temp_loginid'], row['user_id'], row['user_name'])
    return {'response': '1', 'response_text': 'A new code has been sent'}
